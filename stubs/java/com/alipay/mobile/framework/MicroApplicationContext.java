// Stand-in (stubs/) for the mPaaS MicroApplicationContext: services by interface name, created once
// on first use: the framework's own (FRAMEWORK_SERVICES) and the external services, the classes that
// the manifest's meta-data "framework.service.<interface>" names; toasts, and a progress dialog on the
// top activity.
package com.alipay.mobile.framework;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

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
    }

    private final Application application;
    private final Map<String, Object> services = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;

    MicroApplicationContext(Application application) {
        this.application = application;
    }

    public Context getApplicationContext() {
        return application;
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
