// Stand-in (stubs/) for the mPaaS remote-config service: its values come from GET /mpaas/config of
// the replacement server at the manifest's com.syrifen.api.url. loadConfig fetches them in the
// background, loadConfigImmediately after the delay on the calling thread, refreshAfterLogin anew.
package com.alipay.mobile.base.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigService {
    private static final String TAG = "ConfigService";
    /**
     * Values live only in memory in this stub, so getConfig gives null until a fetch in the
     * current run succeeds; mPaaS keeps the last fetched values on the device across starts.
     */
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public void loadConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        }, TAG).start();
    }

    public void loadConfigImmediately(long delay) {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            return;
        }
        fetch();
    }

    public void refreshAfterLogin(String userId) {
        Log.i(TAG, "refresh for " + userId);
        loadConfig();
    }

    public String getConfig(String key) {
        return values.get(key);
    }

    private void fetch() {
        try {
            Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
            String base = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("com.syrifen.api.url");
            HttpURLConnection connection = (HttpURLConnection) new URL(new URL(base), "mpaas/config").openConnection();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject config = JSON.parseObject(body.toString("UTF-8"));
            for (String key : config.keySet()) {
                values.put(key, config.getString(key));
            }
            Log.i(TAG, "loaded " + config.size() + " values");
        } catch (Exception e) {
            Log.w(TAG, "config not loaded: " + e);
        }
    }
}
