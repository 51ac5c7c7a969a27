/*
 * Picks the first screen to open after the launcher and then closes the launcher. postInit polls
 * once a second until Install reports it is initialized. It then chooses one of the welcome, ad,
 * city list or home activities, starts it and records launch time. It also sets a one-time
 * first-launch flag. Splash ads come from a local table through getAdString. The ad rotation
 * position and the set of active ad groups are kept in a private SharedPreferences file named
 * after this class, which both methods read and write.
 */
package com.syrifen.cloudcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.mobile.framework.LauncherActivityAgent;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.json.AppConfig;
import com.syrifen.cloudcard.api.table.AdPicData;
import com.syrifen.cloudcard.api.table.City;
import com.syrifen.cloudcard.biz.Install;
import com.syrifen.cloudcard.ui.CityListActivity;
import com.syrifen.cloudcard.ui.HomeActivity;
import com.syrifen.cloudcard.ui.WelcomeActivity;
import com.syrifen.cloudcard.ui.activity.AdActivity;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.TimeUnit;

// launcher activity agent
public class MockLauncherActivityAgent extends LauncherActivityAgent {

    public static final String TAG = "ActivityAgent";
    /**
     * Created without an explicit Looper, so it posts to the looper of the thread that constructs
     * the agent. postInit relies on it for both the first delayed run and every retry.
     */
    Handler handler = new Handler();

    @Override
    public void preInit(Activity activity) {
        Log.d(TAG, "preInit");
        super.preInit(activity);
    }

    /**
     * Nothing is routed synchronously here. The decision runs in a Runnable that first fires one
     * second after postInit.
     */
    @Override
    public void postInit(final Activity activity) {
        Log.d(TAG, "postInit");
        super.postInit(activity);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Until initialization is reported, the else branch reposts this same Runnable.
                // Routing therefore waits as long as needed, retrying every second with no upper
                // limit.
                if (Install.isInit()) {
                    Intent intent = null;
                    SharedPreferences share = null;
                    String KEY = null;
                    try {

                        // The toasts only label the environment. "test" and "dev" get their own
                        // text, and any other value that is not "production", including null, gets
                        // the generic non-production text.
                        if (TextUtils.equals(API.getEnv(), "test")) {
                            Toast.makeText(activity, "测试环境", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(API.getEnv(), "dev")) {
                            Toast.makeText(activity, "开发环境", Toast.LENGTH_SHORT).show();
                        }
                        else if (!TextUtils.equals(API.getEnv(), "production")) {
                            Toast.makeText(activity, "非生产环境", Toast.LENGTH_SHORT).show();
                        }

                        //判断是否首次启动，用于进入引导页

                        share = activity.getSharedPreferences(MockLauncherActivityAgent.class.getName(), Context.MODE_PRIVATE);
                        // The flag defaults to true, so a fresh install or cleared preferences go
                        // to WelcomeActivity. It is set to false only after the chosen activity
                        // has been started, at the end of this Runnable.
                        KEY = "first_v1";
                        boolean first = share.getBoolean(KEY, true);

                        if (first) {
                            intent = new Intent(activity, WelcomeActivity.class);
                        } else {
                            AppConfig appConfig = API.getInstance().getAppConfig();
                            // Starts as true, so a null AppConfig takes the location branch. When
                            // the config turns location off, the configured default city is stored
                            // before routing, which lets the non-location branch go home without a
                            // city check.
                            boolean isLocationCity = true;
                            if (appConfig != null) {
                                isLocationCity = appConfig.isLocationCity();
                                if (!isLocationCity){
                                    City firstCity = new City();
                                    firstCity.setCityCode(appConfig.getDefaultCityCode());
                                    firstCity.setCityName(appConfig.getDefaultCityName());
                                    API.getRestApi().setCity(firstCity);
                                }
                            }
                            //开启定位
                            if (isLocationCity){
                                //1. 查表是否有启动页广告数据
                                List<AdPicData> list = getAdString(share);
                                // Read after getAdString on purpose, because that call may reset
                                // adIndex to 0 when the set of active ad groups has changed.
                                int adIndex = share.getInt("adIndex", 0);
                                if (null != list && !list.isEmpty()) {
                                    String url = "";
                                    String picUrl = "";
                                    // A stored index past the end of the list leaves both extras
                                    // as empty strings. The ad screen is still opened, and the
                                    // index wraps to 0 below.
                                    if (adIndex < list.size()) {
                                        url = list.get(adIndex).getPointToUrl();
                                        picUrl = list.get(adIndex).getPicUrl();
                                    }
                                    intent = new Intent(activity, AdActivity.class);
                                    intent.putExtra("point_to_url", url);
                                    intent.putExtra("picUrl", picUrl);
                                    // Round-robin over the list: with 3 ads, stored values go 0→1,
                                    // 1→2, 2→0. Each launch shows the next ad.
                                    if (adIndex < list.size() - 1) {
                                        adIndex++;
                                    } else {
                                        adIndex = 0;
                                    }
                                    share.edit().putInt("adIndex", adIndex).apply();
                                } else {
                                    //2. 判断是否有选择城市
                                    if (TextUtils.isEmpty(API.getRestApi().getCityCode())){
                                        // With no ads and no stored city code, the city list
                                        // opens. FINISH_GO_HOME is passed so it can continue to
                                        // the home screen.
                                        intent = new Intent(activity, CityListActivity.class);
                                        intent.putExtra("FINISH_GO_HOME", true);
                                    }else {
                                        intent = new Intent(activity, HomeActivity.class);
                                    }

                                }
                            }else {
                                //1. 查表是否有启动页广告数据
                                List<AdPicData> list = getAdString(share);
                                int adIndex = share.getInt("adIndex", 0);
                                if (null != list && !list.isEmpty()) {
                                    String url = "";
                                    String picUrl = "";
                                    if (adIndex < list.size()) {
                                        url = list.get(adIndex).getPointToUrl();
                                        picUrl = list.get(adIndex).getPicUrl();
                                    }
                                    intent = new Intent(activity, AdActivity.class);
                                    intent.putExtra("point_to_url", url);
                                    intent.putExtra("picUrl", picUrl);
                                    if (adIndex < list.size() - 1) {
                                        adIndex++;
                                    } else {
                                        adIndex = 0;
                                    }
                                    Log.d("adIndex====",adIndex+"");
                                    share.edit().putInt("adIndex", adIndex).apply();
                                } else {
                                    intent = new Intent(activity, HomeActivity.class);
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while choosing falls back to HomeActivity, so the launcher
                        // is still replaced by some screen.
                        intent = new Intent(activity, HomeActivity.class);
                    }
                    activity.startActivity(intent);

                    // The flags are fixed here. With the inverted encoding in monitorLauncherTime
                    // this sends param2 "0", isUpgrade "1", coldStart "0" and hasLaunchAD "1".
                    monitorLauncherTime(true, false, true, false);
                    activity.finish();
                    // Cleared after finish(), so the welcome screen is shown on the first
                    // completed launch only.
                    share.edit().putBoolean(KEY, false).apply();
                }else {
                    handler.postDelayed(this, TimeUnit.SECONDS.toMillis(1));
                }
            }
        }, TimeUnit.SECONDS.toMillis(1));

    }

    /**
     * 获取表中广告信息
     */
    private List<AdPicData> getAdString(SharedPreferences share) {
        List<AdPicData> adPicDatas = null;
        try {
            // The query keeps ads whose window strictly contains now (beginTime < now < endTime).
            // It orders them by newest beginTime, then groupId ascending, then sort ascending.
            // That order is the rotation order used by postInit.
            long currentTime = System.currentTimeMillis();

            adPicDatas = Install.getDatabaseHelper().getDao(AdPicData.class).queryBuilder()
                    .orderBy("beginTime", false)//降序
                    .orderBy("groupId", true)
                    .orderBy("sort", true)
                    .where().gt("endTime", currentTime).and().lt("beginTime", currentTime)
                    .query();

            if (null == adPicDatas || adPicDatas.isEmpty()) {
                share.edit().putString("groupIdSum", "").apply();
            } else {
                String groupIdSum = "";
                for (int i = 0; i < adPicDatas.size(); i++) {
                    // Builds "&"-joined distinct group ids in first-seen order. For groups 5, 5, 7
                    // the result is "&5&7". The appended "&" stops a partial match: with "&12" the
                    // check looks for "&1&" in "&12&" and finds nothing, so group 1 is still
                    // added.
                    if (!(groupIdSum + "&").contains("&" + adPicDatas.get(i).getGroupId() + "&")) {
                        groupIdSum = groupIdSum + "&" + adPicDatas.get(i).getGroupId();
                    }
                }
                String shareGroup = share.getString("groupIdSum", "");
                // A changed group signature means a different set of ads. Resetting to 0 keeps the
                // rotation from starting at an unrelated position.
                if (!groupIdSum.equals(shareGroup)) {
                    share.edit().putInt("adIndex", 0).apply();
                }
                share.edit().putString("groupIdSum", groupIdSum).apply();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // On a query failure the stored signature and index are left as they were. The caller
            // treats null like an empty list.
            return null;
        }

        return adPicDatas;
    }

    /**
     * Reports the time from a stored startup mark to now as an mPaaS performance event, on a new
     * background thread so the caller is not delayed.
     */
    public static void monitorLauncherTime(final boolean isFirstStartup, final boolean isUpgrade, final boolean coldStart, final boolean hasLaunchAD) {
        try {
            Thread getlaunchTimeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    long endTime = SystemClock.elapsedRealtime();

                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(LauncherApplicationAgent.getInstance().getApplicationContext());
                    // If "performance_startup" was never stored, the default equals endTime, so
                    // the reported launch time is 0.
                    long startUpTime = sp.getLong("performance_startup", endTime);
                    long launchTime = endTime - startUpTime;

                    Performance.Builder builder = new Performance.Builder();
                    builder.setSubType("time_startup");
                    builder.setParam1(String.valueOf(launchTime));
                    // The booleans are encoded inverted: true becomes "0" and false becomes "1",
                    // both here and in the ext params below.
                    builder.setParam2(String.valueOf(isFirstStartup ? 0 : 1));
                    builder.setParam3("mpaas_monitor_launch_time");
                    builder.addExtParam("isUpgrade", isUpgrade ? "0" : "1");
                    builder.addExtParam("coldStart", coldStart ? "0" : "1");
                    builder.addExtParam("hasLaunchAD", hasLaunchAD ? "0" : "1");
                    builder.addExtParam("gcSum", "0");

                    LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE, builder.build());
                }
            });

            // The surrounding try only covers creating and starting the thread. Anything thrown
            // inside run happens on that thread instead.
            getlaunchTimeThread.start();

        } catch (Throwable throwable) {
            LoggerFactory.getTraceLogger().error(TAG, throwable);
        }
    }
}
