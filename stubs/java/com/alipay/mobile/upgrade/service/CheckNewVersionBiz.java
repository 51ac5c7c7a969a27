// Stand-in (stubs/) for the mPaaS upgrade RPC: asks the replacement server at the manifest's
// com.syrifen.api.url for the newest version (GET mpaas/upgrade?productVersion=<the app's version>).
package com.alipay.mobile.upgrade.service;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class CheckNewVersionBiz {

    public ClientUpgradeRes checkNewVersion() {
        try {
            Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
            String base = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("com.syrifen.api.url");
            URL url = new URL(base + "mpaas/upgrade?productVersion="
                    + URLEncoder.encode(AppInfo.getInstance().getmProductVersion(), "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new RpcException("upgrade check: HTTP " + connection.getResponseCode(), null);
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
                return JSON.parseObject(body.toString("UTF-8"), ClientUpgradeRes.class);
            } finally {
                connection.disconnect();
            }
        } catch (RpcException e) {
            throw e;
        } catch (Exception e) {
            throw new RpcException("upgrade check failed", e);
        }
    }
}
