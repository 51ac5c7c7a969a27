// Stand-in (stubs/) for the mPaaS Nebula adapter: keeps the H5 apps (id -> version) the app asks it to
// ensure or update. No offline-package server runs on this machine: an app is kept at the version asked
// for ("*" when ensured), and readiness is answered from what is kept.
package com.mpaas.nebula.adapter.api;

import com.alipay.mobile.nebula.appcenter.util.H5AppInstallStep;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MPaaSNebula {
    private static final MPaaSNebula instance = new MPaaSNebula();
    private final Map<String, String> apps = new ConcurrentHashMap<>();

    public interface NebulaAppReady {
        void prepare(H5AppInstallStep step, String appId);

        void onResult(boolean success, boolean isLimit);

        void onReady(String appId, boolean success);
    }

    public static class DefaultNebulaAppReady implements NebulaAppReady {
        @Override
        public void prepare(H5AppInstallStep step, String appId) {
        }

        @Override
        public void onResult(boolean success, boolean isLimit) {
        }

        @Override
        public void onReady(String appId, boolean success) {
        }
    }

    public static MPaaSNebula getInstance() {
        return instance;
    }

    public void ensureApp(String appId, NebulaAppReady ready) {
        if (!apps.containsKey(appId)) {
            ready.prepare(H5AppInstallStep.INSTALL, appId);
            apps.put(appId, "*");
        }
        ready.onResult(true, false);
        ready.onReady(appId, true);
    }

    public void startUpdateApp(HashMap<String, String> versions, DefaultNebulaAppReady ready) {
        for (Map.Entry<String, String> app : versions.entrySet()) {
            ready.prepare(H5AppInstallStep.INSTALL, app.getKey());
            apps.put(app.getKey(), app.getValue());
            ready.onReady(app.getKey(), true);
        }
        ready.onResult(true, false);
    }

    public void startUpdateAllApp(NebulaAppReady ready) {
        for (String appId : apps.keySet()) {
            ready.onReady(appId, true);
        }
        ready.onResult(true, false);
    }
}
