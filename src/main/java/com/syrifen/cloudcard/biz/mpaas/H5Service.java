/*
 * Refreshes H5 apps in the background. request5App posts one task to Install.EXECUTOR, so the
 * caller never waits. That task first asks MPaaSNebula to update every app. It then reads the
 * H5AppData rows marked in use and builds an appId-to-version map, which it hands to MPaaSNebula
 * for a targeted update. Both update callbacks only log, and any failure is logged and dropped
 * with no retry. SyncService calls request5App when a H5APP_TEST1 push arrives.
 */
package com.syrifen.cloudcard.biz.mpaas;

import android.text.TextUtils;
import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.nebula.appcenter.util.H5AppInstallStep;
import com.alipay.mobile.nebula.util.H5Log;
import com.syrifen.cloudcard.api.table.H5AppData;
import com.syrifen.cloudcard.biz.Install;
import com.j256.ormlite.dao.Dao;
import com.mpaas.nebula.adapter.api.MPaaSNebula;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class H5Service {

    public H5Service() {
        // Boolean.FALSE unboxes to false, so this branch and each identical block below never
        // runs.
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    public static void request5App() {
        com.syrifen.cloudcard.api.mpaas.Log.i("H5Api", "request5App");
        // The database query and both update requests run on the shared Install.EXECUTOR thread,
        // not on the calling thread.
        Install.EXECUTOR.execute(new Runnable() {
            {
                if (Boolean.FALSE) {
                    Log.v("hackbyte ", ClassVerifier.class.toString());
                }
            }

            @Override
            public void run() {
                // The full update is requested before the query runs, so it is issued even when
                // the query fails or finds no rows.
                H5Service.startUpdateAllApp();
                com.syrifen.cloudcard.api.mpaas.Log.i("H5Api", "request5App execute");
                try {
                    List<H5AppData> list;
                    try {
                        Dao<H5AppData, Integer> dao = Install.getDatabaseHelper().getDao(H5AppData.class);
                        // Only rows whose useState column equals true are picked, and the column
                        // name must match the H5AppData mapping.
                        list = dao.queryBuilder().where().eq("useState", true).query();
                    } catch (SQLException e) {
                        com.syrifen.cloudcard.api.mpaas.Log.e("H5Api", e);
                        // A query error ends the task here, after the update-all request has
                        // already been sent.
                        return;
                    }

                    HashMap<String, String> apps = new HashMap<String, String>();
                    if (list != null && !list.isEmpty()) {
                        for (H5AppData appData : list) {
                            // Rows without an appId are skipped. A duplicate appId overwrites the
                            // earlier entry. An empty or null version becomes "1.*", so a row with
                            // version "" is requested as "1.*".
                            if (appData.getAppId() != null) {
                                apps.put(appData.getAppId(), TextUtils.isEmpty(appData.getVersion())? "1.*":appData.getVersion());
                                com.syrifen.cloudcard.api.mpaas.Log.v("H5Api", appData.getAppId() + " " + appData.getVersion());
                            }
                        }
                    } else {
                        com.syrifen.cloudcard.api.mpaas.Log.i("H5Api", "request5App list empty");
                    }
                    com.syrifen.cloudcard.api.mpaas.Log.i("H5Api", "request5App apps size "+apps.size());
                    if ( apps.size() > 0  ) {
                        MPaaSNebula.getInstance().startUpdateApp(apps, new MPaaSNebula.DefaultNebulaAppReady() {
                            {
                                if (Boolean.FALSE) {
                                    Log.v("hackbyte ", ClassVerifier.class.toString());
                                }
                            }

                            @Override
                            public void onResult(boolean b, boolean b1) {
                                H5Log.d("H5Api", "b= " + b + " , b1 " + b1);
                            }

                            @Override
                            public void onReady(String s, boolean b) {
                                H5Log.d("H5Api", "appId= " + s + " , success " + b);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any runtime failure while building the map or calling MPaaSNebula is logged
                    // and swallowed, so the executor thread is not killed by it.
                    com.syrifen.cloudcard.api.mpaas.Log.e("H5Api", e);
                }

            }
        });
    }

    /**
     * The update-all callbacks report per-app readiness, the install step and the overall result
     * with its limit flag, and they only log these.
     */
    private static void startUpdateAllApp() {
        com.syrifen.cloudcard.api.mpaas.Log.i("H5Api", "startUpdateAllApp execute");
        MPaaSNebula.getInstance().startUpdateAllApp(new MPaaSNebula.NebulaAppReady() {
            {
                if (Boolean.FALSE) {
                    Log.v("hackbyte ", ClassVerifier.class.toString());
                }
            }

            @Override
            public void onReady(String appId, boolean success) {
                H5Log.d("H5Api", "onReady " + appId + success);
            }

            @Override
            public void prepare(H5AppInstallStep h5AppInstallStep, String s1) {
                H5Log.d("H5Api", "prepare " + h5AppInstallStep + s1);
            }

            @Override
            public void onResult(boolean success, boolean isLimit) {
                H5Log.d("H5Api", "onResult success=" + success + " isLimit=" + isLimit);
            }
        });
    }
}
