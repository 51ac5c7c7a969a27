// Stand-in (stubs/) for the mPaaS MicroApplicationContext: services by interface name, created once
// on first use: the framework's own (FRAMEWORK_SERVICES) and the external services, the classes that
// the manifest's meta-data "framework.service.<interface>" names (an ExternalService is started with
// create()); the native micro-apps that the meta-data "framework.app.<app id>" names (an
// ActivityApplication class), started through their lifecycle; the top activity; toasts, and a
// progress dialog on the top activity.
package com.alipay.mobile.framework;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.service.ext.ExternalService;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MicroApplicationContext {
    /** The framework's own services: interface name -> stand-in class name. */
    static final Map<String, String> FRAMEWORK_SERVICES = new HashMap<>();

    static {
        FRAMEWORK_SERVICES.put("com.alipay.mobile.framework.service.common.TaskScheduleService",
                "com.alipay.mobile.framework.service.common.TaskScheduleService");
        FRAMEWORK_SERVICES.put("com.alipay.mobile.android.security.upgrade.service.UpdateServices",
                "com.alipay.mobile.android.security.upgrade.service.UpdateServices");
        FRAMEWORK_SERVICES.put("com.alipay.mobile.base.config.ConfigService", "com.alipay.mobile.base.config.ConfigService");
        FRAMEWORK_SERVICES.put("com.alipay.mobile.framework.service.common.RpcService", "com.alipay.mobile.framework.service.common.RpcService");
        FRAMEWORK_SERVICES.put("com.alipay.mobile.h5container.service.H5Service", "com.alipay.mobile.h5container.service.H5Service");
        FRAMEWORK_SERVICES.put("com.alipay.mobile.framework.service.ShareService", "com.alipay.mobile.framework.service.ShareService");
    }

    private final Application application;
    private final Map<String, Object> services = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;
    /** The native micro-apps started so far, by app id; topApp is the one started last. */
    private final Map<String, ActivityApplication> apps = new HashMap<>();
    private MicroApplication topApp;

    MicroApplicationContext(Application application) {
        this.application = application;
    }

    public Application getApplicationContext() {
        return application;
    }

    public WeakReference<Activity> getTopActivity() {
        return HostApplication.topActivity;
    }

    /**
     * Starts the native micro-app that the manifest declares for the target id: created and started
     * the first time, restarted later. An id that the manifest does not declare is logged.
     */
    public void startApp(String sourceAppId, String targetAppId, Bundle params) {
        ActivityApplication app = apps.get(targetAppId);
        if (app != null) {
            topApp = app;
            app.restart(params);
            return;
        }
        String impl = HostApplication.metaData(application, "framework.app." + targetAppId);
        if (impl == null) {
            Log.w(HostApplication.TAG, "no micro-app " + targetAppId + " (started from " + sourceAppId + ")");
            return;
        }
        try {
            app = (ActivityApplication) Class.forName(impl).newInstance();
        } catch (Throwable e) {
            Log.e(HostApplication.TAG, "micro-app " + targetAppId, e);
            return;
        }
        app.setAppId(targetAppId);
        apps.put(targetAppId, app);
        topApp = app;
        app.create(params);
    }

    public MicroApplication findTopRunningApp() {
        return topApp;
    }

    /** Starts the activity on behalf of the app, from the top activity, else as a new task. */
    public void startActivity(MicroApplication app, Intent intent) {
        Activity top = HostApplication.topActivity.get();
        if (top != null && !top.isFinishing()) {
            top.startActivity(intent);
        } else {
            application.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T findServiceByInterface(String name) {
        if (!services.containsKey(name)) {
            Object service = null;
            String impl = FRAMEWORK_SERVICES.containsKey(name) ? FRAMEWORK_SERVICES.get(name)
                    : HostApplication.metaData(application, "framework.service." + name);
            if (impl != null) {
                try {
                    service = Class.forName(impl).newInstance();
                    if (service instanceof ExternalService) {
                        ((ExternalService) service).create(null);
                    }
                } catch (Throwable e) {
                    Log.e(HostApplication.TAG, "service " + name, e);
                }
            }
            services.put(name, service);
        }
        return (T) services.get(name);
    }

    public Object getExtServiceByInterface(String name) {
        return findServiceByInterface(name);
    }

    /** Shows the text for the given period (android.widget.Toast's LENGTH_SHORT or LENGTH_LONG), from any thread. */
    public void Toast(final String text, final int period) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                android.widget.Toast.makeText(application, text, period).show();
            }
        });
    }

    public void showProgressDialog(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity top = HostApplication.topActivity.get();
                if (top == null || top.isFinishing()) {
                    Log.w(HostApplication.TAG, "no activity for the progress dialog: " + message);
                    return;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = ProgressDialog.show(top, null, message, true, false);
            }
        });
    }

    public void dismissProgressDialog() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }
}
