// Stand-in (stubs/) for the mPaaS MicroApplicationContext: services by interface name, created once
// on first use: the framework's own (FRAMEWORK_SERVICES) and the external services, the classes that
// the manifest's meta-data "framework.service.<interface>" names.
package com.alipay.mobile.framework;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MicroApplicationContext {
    /** The framework's own services: interface name -> stand-in class name. */
    static final Map<String, String> FRAMEWORK_SERVICES = new HashMap<>();

    static {
        FRAMEWORK_SERVICES.put("com.alipay.mobile.base.config.ConfigService", "com.alipay.mobile.base.config.ConfigService");
        FRAMEWORK_SERVICES.put("com.alipay.mobile.framework.service.common.RpcService", "com.alipay.mobile.framework.service.common.RpcService");
    }

    private final Application application;
    private final Map<String, Object> services = new HashMap<>();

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
}
