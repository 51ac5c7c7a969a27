package com.syrifen.cloudcard.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.json.AppTheme;
import com.syrifen.cloudcard.ui.util.MyDeferredManager;

import org.jdeferred.DeferredManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: a tag for the log, the app theme, a background worker (dm) and the
 * network and permission checks the screens share.
 */
public class BaseActivity extends Activity {
    /** Request code of checkPermission; the screens answer it in onRequestPermissionsResult. */
    public static final int PERMISSION_REQUEST_CODE = 123;

    protected String TAG = getClass().getSimpleName();
    protected AppTheme appTheme = API.getInstance().getAppTheme();
    protected DeferredManager dm = getDm(1);

    public DeferredManager getDm(int num) {
        return MyDeferredManager.getInstance(num);
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Asks, with request code 123, for those of the permissions not granted yet.
     */
    public void checkPermission(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }
}
