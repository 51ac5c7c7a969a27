/*
 * Implements the app's server calls on top of RestUtil. Most methods build a Retrofit call on the
 * inherited service, run it synchronously through serviceSend, and unwrap the payload with
 * postRespond; serviceSend turns HTTP statuses and network exceptions into a coded ServiceRespond.
 * Module, search, tab, city, ad and notice lists are mirrored into OrmLite tables: each item is
 * upserted with one shared timestamp, then rows in the same scope with an older updateDate are
 * deleted, while messages are only upserted. Session state lives in inherited fields that later
 * requests depend on: token, refresh token, expiry, user id and current city. login, refreshToken
 * and the Alipay flows write it, and checkRefreshToken and serviceSend's 500 branch read it.
 */
package com.syrifen.cloudcard.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.hackbyte.ClassVerifier;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.Constants;
import com.syrifen.cloudcard.api.mpaas.Log;
import com.syrifen.cloudcard.api.table.Advertisement;
import com.syrifen.cloudcard.api.table.AllAppData;
import com.syrifen.cloudcard.api.table.AppConfigData;
import com.syrifen.cloudcard.api.table.City;
import com.syrifen.cloudcard.api.table.CityCardPicData;
import com.syrifen.cloudcard.api.table.MessageData;
import com.syrifen.cloudcard.api.table.NoticeData;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.syrifen.cloudcard.biz.rest.MyRestApplication;
import com.syrifen.cloudcard.biz.rest.RestUtil;
import com.syrifen.cloudcard.biz.rest.json.AppModule;
import com.syrifen.cloudcard.biz.rest.json.Auth2;
import com.syrifen.cloudcard.biz.rest.json.ServiceRespond;
import com.syrifen.cloudcard.biz.utils.CommonUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.ut.device.UTDevice;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every request here blocks the calling thread through Call.execute, except logout(JSONObject),
 * which enqueues. Fields not declared in this class, such as service, token, refreshToken,
 * expiryDate, userId and mCurrentCity, are inherited and shared by all methods, so a call that
 * changes them affects every later request.
 */
public class RestImpl extends RestUtil {

    /**
     * Log entries are tagged with the parent class's name rather than this class's.
     */
    private static final String TAG = "RestUtil";

    /**
     * App version sent with module, search and tab requests. It is read from
     * getAppPackageInfoVersion the first time one of them runs and reused after that, while login
     * reads the version afresh on each call.
     */
    private String mAppVersion;
    /**
     * Device model and utdid, captured once in the constructor and sent only with login.
     */
    private String mDevName, mDevId;
    /**
     * System version string, captured once in the constructor and sent with login as device_os.
     */
    private String mDeviceOs;
    /**
     * Total notice count from the last getAnnouncements reply that had a body; it stays 0 until
     * such a reply arrives.
     */
    private int mNoticeTotal;

    /**
     * Runs the parent setup first, then captures device identity for later login requests; nothing
     * here touches the network.
     */
    public RestImpl(Context context, String appId, String url) {
        super(context, appId, url);
        mDevId = UTDevice.getUtdid(context);
        mDevName = CommonUtil.readMobileModel();
        mDeviceOs = CommonUtil.readSysVer();
        if (Boolean.FALSE) {
            android.util.Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    /**
     * Mirrors the current city's PUBLIC module list into the AppConfigData table.
     */
    @Override
    public void getModules(JSONObject params) {
        // Fixed moduleType that scopes every row this method writes or deletes, so other module
        // types stored in AppConfigData are left alone.
        String appType = "PUBLIC";
        String cityCode = getCityCode();
        // Without a current city no request is made, and stored rows stay as they are.
        if (TextUtils.isEmpty(cityCode)) {
            Log.e(TAG, "cityCode is empty");
            return;
        }
        if (mAppVersion == null) {
            mAppVersion = getAppPackageInfoVersion();
        }
        // Blocks until the reply arrives. serviceSend maps HTTP errors and exceptions to a coded
        // ServiceRespond, or to null for statuses it leaves unmapped, and postRespond then yields
        // the payload.
        Call<ServiceRespond> call = service.getModules("3", mAppVersion, cityCode, API.SYSTEM_ID);
        ServiceRespond respond = serviceSend(call);
        JSONArray data = null;
        try {
            // The payload must be a JSONArray. A cast failure or any exception from postRespond
            // ends the method without touching the table.
            data = (JSONArray) postRespond(respond);
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
            return;
        }

        int updateCount = 0;
        int createCount = 0;
        // One timestamp stamps every row written in this run. The closing delete keeps rows whose
        // updateDate equals it and drops older ones, which removes entries the server no longer
        // lists.
        Date date = new Date();
        if (data == null || data.isEmpty()) {
            // A null payload leaves the table untouched. An empty array goes on to delete every
            // PUBLIC row for this city that predates this run.
            if (data == null) return;
            try {
                Dao<AppConfigData, Integer> dao = Install.getDatabaseHelper().getDao(AppConfigData.class);
                DeleteBuilder<AppConfigData, Integer> deleteBuilder = dao.deleteBuilder();
                deleteBuilder.where().eq("moduleType", appType)
                        .and().eq("cityCode", cityCode)
                        .and().lt("updateDate", date);
                int delete = deleteBuilder.delete();
                Log.i(TAG, "delete " + delete);
            } catch (Exception e) {
                Log.e(TAG, e);
            }
            return;
        }
        try {
            Dao<AppConfigData, Integer> dao = Install.getDatabaseHelper().getDao(AppConfigData.class);
            // Each item is handled in its own try, so a bad item is logged and skipped. Its
            // existing row keeps an old updateDate, and the closing delete then removes that row.
            for (int i = 0; i < data.size(); i++) {
                JSONObject jsonObject = data.getJSONObject(i);
                try {
                    QueryBuilder<AppConfigData, Integer> queryBuilder = dao.queryBuilder();
                    // Only the first match is used if several rows share the key.
                    queryBuilder.limit(1L);
                    String url = jsonObject.getString("url");
                    // The match key is appid, moduleType and city, narrowed by url only when the
                    // item has one. The same appid with two different urls therefore keeps two
                    // rows.
                    Where<AppConfigData, Integer> eq = queryBuilder.where().eq("appId", jsonObject.getString("appid"))
                            .and().eq("moduleType", appType)
                            .and().eq("cityCode", cityCode);
                    if (!TextUtils.isEmpty(url)) {
                        eq.and().eq("url", url);
                    }
                    List<AppConfigData> list = queryBuilder.query();
                    // With no match a new row is inserted; with a match the existing row is
                    // overwritten field by field and given this run's stamp. sort takes the item's
                    // index, so stored rows keep the server's order.
                    if (list.isEmpty()) {
                        AppConfigData allAppData = new AppConfigData();
                        allAppData.setUserId(userId);
                        allAppData.setAttach(jsonObject.toJSONString());
                        allAppData.setUpdateDate(date);
                        allAppData.setAppId(jsonObject.getString("appid"));
                        allAppData.setDesc(jsonObject.getString("name"));
                        allAppData.setUrl(jsonObject.getString("url"));
                        allAppData.setImage(jsonObject.getString("icon"));
                        allAppData.setType(jsonObject.getString("type"));
                        allAppData.setModuleType(appType);
                        allAppData.setCityCode(cityCode);
                        allAppData.setSort(i);
                        allAppData.setUse(Constants.USE);
                        long create = dao.create(allAppData);
                        // create and update return the number of rows changed, normally 1, so
                        // these counters only feed the log line after the loop.
                        createCount += create;
                    } else {
                        AppConfigData allAppData = list.get(0);
                        allAppData.setAttach(jsonObject.toJSONString());
                        allAppData.setUpdateDate(date);
                        allAppData.setUserId(userId);
                        allAppData.setAppId(jsonObject.getString("appid"));
                        allAppData.setDesc(jsonObject.getString("name"));
                        allAppData.setUrl(jsonObject.getString("url"));
                        allAppData.setImage(jsonObject.getString("icon"));
                        allAppData.setType(jsonObject.getString("type"));
                        allAppData.setSort(i);
                        allAppData.setModuleType(appType);
                        allAppData.setCityCode(cityCode);
                        allAppData.setUse(Constants.USE);
                        long update = dao.update(allAppData);
                        updateCount += update;
                    }
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
            }
            Log.i(TAG, "updateCount= " + updateCount + " createCount= " + createCount);
            // Runs after the loop so that rows written in this run, which carry the current stamp,
            // survive while older PUBLIC rows for this city are removed.
            DeleteBuilder<AppConfigData, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("moduleType", appType)
                    .and().eq("cityCode", cityCode)
                    .and().lt("updateDate", date);
            int delete = deleteBuilder.delete();
            Log.i(TAG, "delete " + delete);
        } catch (SQLException e) {
            // A SQLException from getting the DAO or from the delete is logged; rows already
            // written in the loop stay.
            Log.e(TAG, e);
            return;
        }
    }

    /**
     * 获取产品推荐（首页）
     */
    @Override
    public void getAllModules(JSONObject params) {
        // cityCode from params is used whenever the key is present, even with an empty value,
        // which the check below then rejects. Without params or the key, the current city is used.
        String cityCode;
        if (params == null) {
            cityCode = getCityCode();
        } else {
            if (params.containsKey("cityCode")) {
                cityCode = params.getString("cityCode");
            } else {
                cityCode = getCityCode();
            }
        }
        if (TextUtils.isEmpty(cityCode)) {
            Log.e(TAG, "cityCode is empty");
            return;
        }

        if (mAppVersion == null) {
            mAppVersion = getAppPackageInfoVersion();
        }
        Call<ServiceRespond> call = service.getAllModules("3", mAppVersion, cityCode, API.SYSTEM_ID);
        ServiceRespond respond = serviceSend(call);
        JSONArray data = null;
        try {
            data = (JSONArray) postRespond(respond);
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
            return;
        }
        int updateCount = 0;
        int createCount = 0;
        Date date = new Date();

        // The empty-reply delete spares app_search and tab rows because getAppSearch and getTabs
        // keep those in the same table.
        if (data == null || data.isEmpty()) {
            if (data == null) return;
            try {
                Dao<AllAppData, Integer> dao = Install.getDatabaseHelper().getDao(AllAppData.class);
                DeleteBuilder<AllAppData, Integer> deleteBuilder = dao.deleteBuilder();
                deleteBuilder.where().ne("moduleType", "app_search").and().ne("moduleType", Constants.APP_TABLE).and().eq("cityCode", cityCode).and().lt("updateDate", date);
                int delete = deleteBuilder.delete();
                Log.i(TAG, "delete " + delete);
            } catch (Exception e) {
                Log.e(TAG, e);
            }
            return;
        }
        try {
            Dao<AllAppData, Integer> dao = Install.getDatabaseHelper().getDao(AllAppData.class);
            for (int i = 0; i < data.size(); i++) {
                // Each array element is one scope: its scope_name becomes moduleType and its
                // scope_list holds that scope's entries.
                AppModule jsonObject = JSON.toJavaObject(data.getJSONObject(i), AppModule.class);
                String type = jsonObject.getScope_name();
                for (int j = 0; j < jsonObject.getScope_list().size(); j++) {
                    try {
                        AppModule.ScopeListBean moduleInfo = jsonObject.getScope_list().get(j);
                        QueryBuilder<AllAppData, Integer> queryBuilder = dao.queryBuilder();
                        queryBuilder.limit(1L);
                        String url = moduleInfo.getUrl();
                        // Entries are keyed by appid, scope and city, plus url when the entry has
                        // one.
                        Where<AllAppData, Integer> eq = queryBuilder.where().eq("appId", moduleInfo.getAppid())
                                .and().eq("moduleType", type)
                                .and().eq("cityCode", cityCode);
                        if (!TextUtils.isEmpty(url)) {
                            eq.and().eq("url", url);
                        }

                        List<AllAppData> list = queryBuilder.query();
                        if (list.isEmpty()) {
                            AllAppData allAppData = new AllAppData();
                            allAppData.setUserId(userId);
                            allAppData.setAttach(moduleInfo.toString());
                            allAppData.setUpdateDate(date);
                            allAppData.setAppId(moduleInfo.getAppid());
                            allAppData.setDesc(moduleInfo.getName());
                            allAppData.setUrl(moduleInfo.getUrl());
                            allAppData.setImage(moduleInfo.getIcon());
                            allAppData.setType(moduleInfo.getType());
                            allAppData.setModuleType(type);
                            // sort is i * 100 + j; for example scope 2, entry 3 gives 203. Rows
                            // therefore order by scope and then by position, as long as no scope
                            // holds 100 or more entries.
                            allAppData.setSort(i * 100 + j);
                            allAppData.setCityCode(cityCode);
                            allAppData.setUse(Constants.USE);
                            long create = dao.create(allAppData);
                            createCount += create;
                        } else {
                            AllAppData allAppData = list.get(0);
                            allAppData.setAttach(moduleInfo.toString());
                            allAppData.setUpdateDate(date);
                            allAppData.setUserId(userId);
                            allAppData.setAppId(moduleInfo.getAppid());
                            allAppData.setDesc(moduleInfo.getName());
                            allAppData.setUrl(moduleInfo.getUrl());
                            allAppData.setImage(moduleInfo.getIcon());
                            allAppData.setType(moduleInfo.getType());
                            allAppData.setModuleType(type);
                            allAppData.setSort(i * 100 + j);
                            allAppData.setCityCode(cityCode);
                            allAppData.setUse(Constants.USE);
                            long update = dao.update(allAppData);
                            updateCount += update;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e);
                    }
                }
                // The stale-row delete runs once per scope, right after that scope's entries are
                // written. Only scopes present in the reply are pruned, so a scope missing from a
                // non-empty reply keeps its old rows.
                DeleteBuilder<AllAppData, Integer> deleteBuilder = dao.deleteBuilder();
                deleteBuilder.where().eq("moduleType", type)
                        .and().eq("cityCode", cityCode)
                        .and().lt("updateDate", date);
                int delete = deleteBuilder.delete();
                Log.i(TAG, "delete " + delete);
            }
        } catch (SQLException e) {
            // Only SQLException is caught here; failures of single entries are caught inside the
            // inner loop.
            Log.e(TAG, e);
        }
        Log.i(TAG, "updateCount= " + updateCount + " createCount= " + createCount);
    }

    /**
     * 产品搜索
     */
    @Override
    public void getAppSearch(JSONObject params) {
        String cityCode;
        if (params == null) {
            cityCode = getCityCode();
        } else {
            if (params.containsKey("cityCode")) {
                cityCode = params.getString("cityCode");
            } else {
                cityCode = getCityCode();
            }
        }
        if (TextUtils.isEmpty(cityCode)) {
            Log.e(TAG, "cityCode is empty");
            return;
        }
        if (mAppVersion == null) {
            mAppVersion = getAppPackageInfoVersion();
        }
        Call<ServiceRespond> call = service.appSearch("3", mAppVersion, cityCode, API.SYSTEM_ID);
        ServiceRespond respond = serviceSend(call);
        JSONArray data = null;
        try {
            data = (JSONArray) postRespond(respond);
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
            return;
        }
        int updateCount = 0;
        int createCount = 0;
        Date date = new Date();
        // All search entries share the moduleType app_search, which the empty-reply delete in
        // getAllModules leaves alone.
        String type = "app_search";
        if (data == null || data.isEmpty()) {
            if (data == null) return;
            try {
                Dao<AllAppData, Integer> dao = Install.getDatabaseHelper().getDao(AllAppData.class);
                DeleteBuilder<AllAppData, Integer> deleteBuilder = dao.deleteBuilder();
                deleteBuilder.where().eq("moduleType", type)
                        .and().eq("cityCode", cityCode)
                        .and().lt("updateDate", date);
                int delete = deleteBuilder.delete();
                Log.i(TAG, "delete " + delete);
            } catch (Exception e) {
                Log.e(TAG, e);
            }
            return;
        }
        try {
            Dao<AllAppData, Integer> dao = Install.getDatabaseHelper().getDao(AllAppData.class);
            for (int i = 0; i < data.size(); i++) {
                JSONObject jsonObject = data.getJSONObject(i);
                try {
                    QueryBuilder<AllAppData, Integer> queryBuilder = dao.queryBuilder();
                    queryBuilder.limit(1L);
                    String url = jsonObject.getString("url");
                    // Search items are keyed by their id field rather than appid, together with
                    // scope, city and url when present.
                    Where<AllAppData, Integer> eq = queryBuilder.where().eq("appId", jsonObject.getString("id"))
                            .and().eq("moduleType", type)
                            .and().eq("cityCode", cityCode);
                    if (!TextUtils.isEmpty(url)) {
                        eq.and().eq("url", url);
                    }
                    List<AllAppData> list = queryBuilder.query();
                    if (list.isEmpty()) {
                        AllAppData allAppData = new AllAppData();
                        allAppData.setUserId(userId);
                        allAppData.setAttach(jsonObject.toString());
                        allAppData.setUpdateDate(date);
                        allAppData.setAppId(jsonObject.getString("id"));
                        allAppData.setDesc(jsonObject.getString("name"));
                        allAppData.setUrl(jsonObject.getString("url"));
                        // Every search entry is stored with type h5 and no image, whatever the
                        // reply carries.
                        allAppData.setType("h5");
                        allAppData.setModuleType(type);
                        allAppData.setSort(i);
                        allAppData.setCityCode(cityCode);
                        allAppData.setUse(Constants.USE);
                        long create = dao.create(allAppData);
                        createCount += create;
                    } else {
                        AllAppData allAppData = list.get(0);
                        allAppData.setAttach(jsonObject.toString());
                        allAppData.setUpdateDate(date);
                        allAppData.setUserId(userId);
                        allAppData.setAppId(jsonObject.getString("id"));
                        allAppData.setDesc(jsonObject.getString("name"));
                        allAppData.setUrl(jsonObject.getString("url"));
                        allAppData.setType("h5");
                        allAppData.setModuleType(type);
                        allAppData.setSort(i);
                        allAppData.setCityCode(cityCode);
                        allAppData.setUse(Constants.USE);
                        long update = dao.update(allAppData);
                        updateCount += update;
                    }

                } catch (Exception e) {
                    Log.e(TAG, e);
                }
            }
            // Prunes search rows for this city that this run did not write or refresh.
            DeleteBuilder<AllAppData, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("moduleType", type)
                    .and().eq("cityCode", cityCode)
                    .and().lt("updateDate", date);
            int delete = deleteBuilder.delete();
            Log.i(TAG, "delete " + delete);
        } catch (SQLException e) {
            Log.e(TAG, e);
        }
        Log.i(TAG, "updateCount= " + updateCount + " createCount= " + createCount);
    }

    /**
     * 首页标签: mirrors the current city's tab apps into AllAppData under moduleType app_table,
     * which ResourceImpl.getTable reads. Returns false when the reply cannot be handled.
     */
    @Override
    public boolean getTabs() {
        String cityCode = getCityCode();
        if (TextUtils.isEmpty(cityCode)) {
            Log.e(TAG, "cityCode is empty");
            return false;
        }
        if (mAppVersion == null) {
            mAppVersion = getAppPackageInfoVersion();
        }
        Call<ServiceRespond> call = service.getTabs("3", mAppVersion, cityCode, API.SYSTEM_ID);
        ServiceRespond respond = serviceSend(call);
        JSONArray datas = null;
        try {
            datas = (JSONArray) postRespond(respond);
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
            return false;
        }
        // Unlike the other list methods, a null payload reports failure. An empty array runs the
        // loop zero times and then deletes every tab row for the city.
        if (datas == null) return false;
        String type = Constants.APP_TABLE;
        Date date = new Date();
        try {
            Dao<AllAppData, Integer> dao = Install.getDatabaseHelper().getDao(AllAppData.class);
            // There is no per-item try here. A SQLException on any item jumps to the catch,
            // skipping the stale-row delete so older tab rows survive, and the method returns
            // false.
            for (int i = 0; i < datas.size(); i++) {
                JSONObject jsonObject = datas.getJSONObject(i);
                QueryBuilder<AllAppData, Integer> queryBuilder = dao.queryBuilder();
                queryBuilder.limit(1L);
                queryBuilder.where().eq("appId", jsonObject.getString("appid"))
                        .and().eq("moduleType", type)
                        .and().eq("cityCode", cityCode);
                List<AllAppData> list = queryBuilder.query();
                // Reuses the matched row or starts a new one. createOrUpdate then inserts the new
                // object and updates the fetched one.
                AllAppData allAppData = list.isEmpty() ? new AllAppData() : list.get(0);
                allAppData.setUserId(userId);
                allAppData.setAttach(jsonObject.toJSONString());
                allAppData.setUpdateDate(date);
                allAppData.setAppId(jsonObject.getString("appid"));
                allAppData.setDesc(jsonObject.getString("name"));
                allAppData.setUrl(jsonObject.getString("url"));
                allAppData.setImage(jsonObject.getString("icon"));
                allAppData.setType(jsonObject.getString("type"));
                allAppData.setModuleType(type);
                allAppData.setSort(i);
                allAppData.setCityCode(cityCode);
                allAppData.setUse(Constants.USE);
                dao.createOrUpdate(allAppData);
            }
            DeleteBuilder<AllAppData, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("moduleType", type)
                    .and().eq("cityCode", cityCode)
                    .and().lt("updateDate", date);
            Log.i(TAG, "tabs " + datas.size() + " delete " + deleteBuilder.delete());
        } catch (SQLException e) {
            Log.e(TAG, e);
            return false;
        }
        return true;
    }

    /**
     * 乘车码详情页地址
     *
     * @param userId the user id the page is for (the callers pass the Alipay uid)
     * @return the page's URL, or null when the reply cannot be handled
     */
    @Override
    public String busCardDetailUrl(String userId) {
        // The current city is sent along with userId. A non-String payload or any failure in
        // postRespond gives null.
        Call<ServiceRespond> call = service.busCardDetailUrl(userId, getCityCode(), API.SYSTEM_ID);
        ServiceRespond response = serviceSend(call);
        try {
            return (String) postRespond(response);
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
        }
        return null;
    }

    /**
     * 获取城市卡图片信息
     *
     * @param city_code 城市编码
     * @return 0 请求正常返回 -1 异常
     */
    @Override
    public int cityCardInfo(String city_code) {
        int flag;
        Call<ServiceRespond> call = service.cityCardInfo(city_code);
        ServiceRespond respond = serviceSend(call);
        try {
            JSONObject data = null;
            // A null or empty-string payload, or one without city_code, returns 0 and leaves both
            // storage and preferences as they were.
            Object ob = postRespond(respond);
            if (ob != null && !ob.equals("")) {
                data = (JSONObject) ob;
            }

            if (data == null) return 0;
            if (!data.containsKey("city_code")) return 0;
            String cityCode = data.getString("city_code");

            Dao<CityCardPicData, Integer> dao = Install.getDatabaseHelper().getDao(CityCardPicData.class);
            // Rows for this city come back in ascending id order, and only the first one, the
            // lowest id, is updated.
            List<CityCardPicData> datas = dao.queryBuilder().orderBy("id", true).where().eq("city_code", cityCode).query();

            if (datas.isEmpty()) {
                CityCardPicData cityCardPicData = new CityCardPicData();
                // For a new row, missing keys are stored as empty strings. The update branch below
                // writes getString's result as it is, so a key missing there becomes null.
                if (data.containsKey("card_pic")) {
                    cityCardPicData.setCard_pic(data.getString("card_pic"));
                } else {
                    cityCardPicData.setCard_pic("");
                }
                if (data.containsKey("city_logo")) {
                    cityCardPicData.setCity_logo(data.getString("city_logo"));
                } else {
                    cityCardPicData.setCity_logo("");
                }
                if (data.containsKey("card_name")) {
                    cityCardPicData.setCard_name(data.getString("card_name"));
                } else {
                    cityCardPicData.setCard_name("");
                }
                cityCardPicData.setCity_code(cityCode);
                dao.create(cityCardPicData);
            } else {
                CityCardPicData cityCardPicData = datas.get(0);
                cityCardPicData.setCard_name(data.getString("card_name"));
                cityCardPicData.setCity_logo(data.getString("city_logo"));
                cityCardPicData.setCard_pic(data.getString("card_pic"));
                // updated_by is copied only when a row already exists.
                cityCardPicData.setUpdated_by(data.getString("updated_by"));

                dao.update(cityCardPicData);
            }
            // The preferences mirror the reply's values, not the stored row's. A key absent from
            // the reply is passed as null, and SharedPreferences treats putString with null as a
            // removal of that key.
            MyRestApplication.getInstance().getSharedPreferences().edit().putString("city_logo", data.getString("city_logo"))
                    .putString("card_name", data.getString("card_name")).putString("card_pic", data.getString("card_pic")).apply();
            flag = 0;
            return flag;

        } catch (Exception e) {
            // Any exception, such as a cast failure or a database error, blanks the three
            // preferences and returns -1. A row created or updated before the failure stays.
            Log.w(TAG, "Respond Exception", e);
            SharedPreferences sp = MyRestApplication.getInstance().getSharedPreferences();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("city_logo", "");
            editor.putString("card_name", "");
            editor.putString("card_pic", "");
            editor.apply();
            flag = -1;
        }
        return flag;
    }

    /**
     * 卡状态
     */
    @Override
    public int getCardStatus() {
        Call<ServiceRespond> call = service.cardStatus(getCityCode(), API.SYSTEM_ID);
        ServiceRespond respond = serviceSend(call);
        JSONObject data = null;
        try {
            Object ob = postRespond(respond);
            if (ob != null && !ob.equals("")) {
                data = (JSONObject) ob;
            }
            // Returns the reply's status; an empty payload, a payload without status, or a
            // handling failure gives -1.
            if (data != null && data.containsKey("status")) {
                return data.getInteger("status");
            }
            return -1;
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
        }
        return -1;
    }

    /**
     * Runs a call synchronously and turns the outcome into a ServiceRespond. Login-page redirects
     * and statuses 401, 403, 404 and 500 get fixed codes, and other failures with a non-empty
     * error body get RESPONSE_UNSUCCESSFUL. Network exceptions get TIMEOUT_ERR, CONNECT_ERROR or
     * UNKNOWN_ERR. A non-2xx reply with no error body and no matching status falls through and
     * returns null, as does a null Response, so callers must allow for a null result.
     */
    protected ServiceRespond serviceSend(Call<ServiceRespond> call) {
        ServiceRespond serviceRespond = null;
        try {
            Response<ServiceRespond> response = call.execute();
            if (response != null) {
                if (response.isSuccessful()) {
                    // A 2xx HTML reply whose final request URL ends in /app-login means the server
                    // sent its login page instead of data. The session is dropped through
                    // setLogout and LOGIN_EXPIRE is returned rather than trying to parse the page.
                    String contentType = response.headers().get("Content-Type");
                    if (contentType != null && contentType.contains("text/html")) {
                        String url = response.raw().request().url().toString();
                        if (url.endsWith("/app-login")) {
                            setLogout();
                            serviceRespond = new ServiceRespond();
                            serviceRespond.code = "LOGIN_EXPIRE";
                            serviceRespond.msg = "login expire";
                            return serviceRespond;
                        }
                    }
                    // Any other 2xx reply returns its parsed body, which Retrofit gives as null
                    // for an empty 204 or 205 reply.
                    serviceRespond = response.body();
                    return serviceRespond;
                } else {
                    String message = response.message();
                    Log.w(TAG, "response unsuccessful " + response.code() + " " + message);
                    // Only logs the error body, cut to its first 200 characters, from a copy, so
                    // the branches below still read its msg. A failure while reading it is logged
                    // and does not stop the status handling below.
                    try {
                        if (response.errorBody() != null) {
                            long length = response.errorBody().contentLength();
                            if (length > 0) {
                                String errorBody = response.errorBody().source().buffer().clone().readUtf8();
                                if (errorBody.length() > 200) {
                                    errorBody = errorBody.substring(0, 200);
                                }

                                Log.w(TAG, "errorBody:" + errorBody);
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e);
                    }
                    // For 401, msg comes from the error body's msg field when the body parses as a
                    // JSON object, and from the HTTP reason phrase otherwise. string() consumes
                    // the body, which is why each branch reads it only once.
                    if (response.code() == 401) {
                        serviceRespond = new ServiceRespond();
                        serviceRespond.code = "UNAUTHORIZED_ERR";
                        if (response.errorBody() != null) {
                            String s = response.errorBody().string();
                            if (s != null) {
                                JSONObject jsonObject = JSON.parseObject(s);
                                if (jsonObject != null) {
                                    String msg = jsonObject.getString("msg");
                                    serviceRespond.msg = msg;
                                } else {
                                    serviceRespond.msg = response.message();
                                }
                            } else {
                                serviceRespond.msg = response.message();
                            }
                        } else {
                            serviceRespond.msg = response.message();
                        }

                        return serviceRespond;
                    }
                    // 403 builds msg the same way and returns FORBIDDEN_ERR.
                    if (response.code() == 403) {
                        serviceRespond = new ServiceRespond();
                        if (response.errorBody() != null) {
                            String s = response.errorBody().string();
                            if (s != null) {
                                JSONObject jsonObject = JSON.parseObject(s);
                                if (jsonObject != null) {
                                    String msg = jsonObject.getString("msg");
                                    serviceRespond.msg = msg;
                                } else {
                                    serviceRespond.msg = response.message();
                                }
                            } else {
                                serviceRespond.msg = response.message();
                            }
                        } else {
                            serviceRespond.msg = response.message();
                        }
                        serviceRespond.code = "FORBIDDEN_ERR";
                        return serviceRespond;
                    }
                    // 500 returns a fixed user-facing message and never reads the body. When the
                    // user is logged in and expiryDate has passed, it first refreshes the token
                    // inline. refreshToken runs its own execute call rather than serviceSend, so a
                    // 500 from the refresh endpoint does not come back here.
                    if (response.code() == 500) {
                        serviceRespond = new ServiceRespond();

                        serviceRespond.code = "INTER_ERR";
                        serviceRespond.msg = "服务器迷路了，我们正在为它导航";
                        boolean isLogin = isLogin();
                        // expiryDate is an absolute time in epoch milliseconds, so 0, which
                        // alipayAuthBack sets on failure, always counts as expired.
                        boolean isNeedRefresh = expiryDate <= System.currentTimeMillis();
                        if (isNeedRefresh && isLogin) {
                            refreshToken(refreshToken);

                        } else {
                            Log.i(TAG, "current expiryDate=" + expiryDate);
                        }
                        return serviceRespond;
                    }
                    if (response.code() == 404) {
                        serviceRespond = new ServiceRespond();
                        serviceRespond.code = "NOT_FOUND_ERR";
                        if (response.errorBody() != null) {
                            String s = response.errorBody().string();
                            if (s != null) {
                                JSONObject jsonObject = JSON.parseObject(s);
                                if (jsonObject != null) {
                                    String msg = jsonObject.getString("msg");
                                    serviceRespond.msg = msg;
                                } else {
                                    serviceRespond.msg = response.message();
                                }
                            } else {
                                serviceRespond.msg = response.message();
                            }
                        } else {
                            serviceRespond.msg = response.message();
                        }
                        return serviceRespond;
                    }
                    // Any other status gets RESPONSE_UNSUCCESSFUL only when the error body reports
                    // a positive length. contentLength is -1 when the length is unknown, for
                    // example with a chunked body, and the method then returns null.
                    long length = 0;
                    if (response.errorBody() != null) {
                        length = response.errorBody().contentLength();
                    }
                    if (length > 0) {
                        serviceRespond = new ServiceRespond();
                        serviceRespond.code = "RESPONSE_UNSUCCESSFUL";
                        if (response.errorBody() != null) {
                            String s = response.errorBody().string();
                            if (s != null) {
                                JSONObject jsonObject = JSON.parseObject(s);
                                if (jsonObject != null) {
                                    String msg = jsonObject.getString("msg");
                                    serviceRespond.msg = msg;
                                } else {
                                    serviceRespond.msg = response.message();
                                }
                            } else {
                                serviceRespond.msg = response.message();
                            }
                        } else {
                            serviceRespond.msg = response.message();
                        }
                        return serviceRespond;
                    }
                }
            }
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException and ConnectException extend IOException, so they must be
            // caught before it to get their own codes. Any other IO error shares CONNECT_ERROR
            // with failed connections.
            Log.w(TAG, "serviceSend SocketTimeoutException " + e.getLocalizedMessage());

            serviceRespond = new ServiceRespond();
            serviceRespond.code = "TIMEOUT_ERR";
            serviceRespond.msg = e.getLocalizedMessage();

        } catch (ConnectException e) {
            Log.w(TAG, "serviceSend ConnectException " + e.getLocalizedMessage());
            serviceRespond = new ServiceRespond();
            serviceRespond.code = "CONNECT_ERROR";
            serviceRespond.msg = e.getLocalizedMessage();
        } catch (IOException e) {
            Log.w(TAG, "serviceSend IOException", e);
            serviceRespond = new ServiceRespond();
            serviceRespond.code = "CONNECT_ERROR";
            serviceRespond.msg = e.getLocalizedMessage();
        } catch (Throwable e) {
            // Throwable also covers runtime errors, for example an error body that is not valid
            // JSON, which then gives UNKNOWN_ERR carrying the exception's message.
            Log.w(TAG, "serviceSend Exception", e);
            serviceRespond = new ServiceRespond();
            serviceRespond.code = "UNKNOWN_ERR";
            serviceRespond.msg = e.getLocalizedMessage();
        }
        return serviceRespond;
    }

    /**
     * 获取城市信息
     */
    @Override
    public boolean getCity(JSONObject metaData) {
        Call<ServiceRespond> call = service.getCity(API.SYSTEM_ID);
        ServiceRespond respond1 = serviceSend(call);
        JSONArray data = null;
        try {
            // The payload must be a JSONArray; failure here is the only path that returns false.
            data = (JSONArray) postRespond(respond1);
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
            return false;
        }
        if (data == null || data.isEmpty()) {
            // A null payload returns true with the table unchanged. An empty array deletes every
            // stored city older than this moment; the delete has no city scope because the list is
            // global.
            if (data == null) return true;
            Log.d(TAG, "update city dao " + data.size());
            Date date = new Date();
            try {
                Dao<City, Integer> dao = Install.getDatabaseHelper().getDao(City.class);
                DeleteBuilder<City, Integer> deleteBuilder = dao.deleteBuilder();
                deleteBuilder.where().lt("updateDate", date);
                int delete = deleteBuilder.delete();
                Log.i(TAG, "delete " + delete);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return true;
        }
        try {
            Log.d(TAG, "update city dao " + data.size());
            Date date = new Date();
            Dao<City, Integer> dao = Install.getDatabaseHelper().getDao(City.class);
            for (int i = 0; i < data.size(); i++) {
                JSONObject jsonObject = data.getJSONObject(i);
                try {
                    QueryBuilder<City, Integer> queryBuilder = dao.queryBuilder();
                    queryBuilder.limit(1L);
                    // Cities are keyed by cityCode alone, and both sId and cityCode take the
                    // reply's city_code.
                    queryBuilder.where().eq("cityCode", jsonObject.getString("city_code"));
                    List<City> list = queryBuilder.query();
                    if (list.isEmpty()) {
                        City city = new City();
                        city.setUserId(userId);
                        city.setAttach(jsonObject.toJSONString());
                        city.setUpdateDate(date);
                        city.setsId(jsonObject.getString("city_code"));
                        city.setCityCode(jsonObject.getString("city_code"));
                        city.setCityName(jsonObject.getString("city_name"));
                        city.setImage(jsonObject.getString("icon_url"));
                        city.setUse(Constants.USE);
                        long create = dao.create(city);
                        Log.i(TAG, "create " + create);
                    } else {
                        City city = list.get(0);
                        city.setAttach(jsonObject.toJSONString());
                        city.setUpdateDate(date);
                        city.setUserId(userId);
                        city.setsId(jsonObject.getString("city_code"));
                        city.setCityCode(jsonObject.getString("city_code"));
                        city.setCityName(jsonObject.getString("city_name"));
                        city.setImage(jsonObject.getString("icon_url"));
                        city.setUse(Constants.USE);
                        long update = dao.update(city);
                        Log.i(TAG, "update " + update + " " + city.getId());
                    }

                } catch (Exception e) {
                    Log.e(TAG, "Exception ", e);
                }
            }
            // Drops every city not refreshed in this run, across all codes.
            DeleteBuilder<City, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().lt("updateDate", date);
            int delete = deleteBuilder.delete();
            Log.i(TAG, "delete " + delete);
        } catch (Exception e) {
            // Every exception is caught here, so a database failure still returns true.
            Log.e(TAG, "Exception ", e);
        }
        return true;
    }

    /**
     * 设置当前城市
     *
     * @param cityCode 城市code
     */
    public void setCity(String cityCode) {
        // The name is looked up from the stored cities. When none matches, the stored
        // currentCityName is removed so it never sits beside a different code.
        if (cityCode == null) return;

        // The in-memory code changes first, so getCityCode reflects the new city before the name
        // lookup or the preference write completes.
        mCurrentCity = cityCode;
        MyRestApplication app = MyRestApplication.getInstance();
        Log.d(TAG, "setCity ");
        SharedPreferences preferences = app.getSharedPreferences();
        SharedPreferences.Editor edit = preferences.edit();
        // Cleared before the lookup so that a failed query or an unknown code leaves the name null
        // rather than the previous city's.
        mCurrentCityName = null;
        try {
            List<City> cities = Install.getDatabaseHelper().getDao(City.class).queryBuilder().where().eq("cityCode", cityCode).query();
            if (!cities.isEmpty()) {
                mCurrentCityName = cities.get(0).getCityName();
            }
        } catch (SQLException e) {
            Log.e(TAG, e);
        }
        String cityName = getCityName();
        if (cityName != null) {
            edit.putString("currentCityName", cityName);
        } else {
            edit.remove("currentCityName");
        }
        // currentCity is written whether or not a name was found.
        edit.putString("currentCity", mCurrentCity);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        edit.apply();
    }

    /**
     * Takes code and name straight from the object, with no database lookup. A null name sets the
     * field to null but, unlike the String overload, leaves any stored currentCityName in place.
     */
    @Override
    public void setCity(City city) {
        if (city == null) return;

        mCurrentCity = city.getCityCode();
        MyRestApplication app = MyRestApplication.getInstance();
        Log.d(TAG, "setCity ");
        SharedPreferences preferences = app.getSharedPreferences();
        SharedPreferences.Editor edit = preferences.edit();
        mCurrentCityName = city.getCityName();
        if (mCurrentCityName != null) {
            edit.putString("currentCityName", mCurrentCityName);
        }
        edit.putString("currentCity", mCurrentCity);
        edit.apply();
    }

    /**
     * 获取城市名称
     *
     * @return 城市名称
     */
    @Override
    public String getCityName() {
        return mCurrentCityName;
    }

    /**
     * 获取城市code
     */
    @Override
    public String getCityCode() {
        return mCurrentCity;
    }

    /**
     * 卡地址信息
     */
    @Override
    public String getCardDetailUrl() {
        return null;
    }

    /**
     * 获取卡类型
     */
    @Override
    public String getCardType() {
        // Prefixes T0 to the current city code, so code X gives T0X. With no city set, string
        // concatenation yields T0null.
        return "T0" + getCityCode();
    }

    /**
     * 获取卡授权码
     */
    @Override
    public String getAuthToken() {
        return null;
    }

    /**
     * 用户id
     */
    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * 获取用户头像
     */
    @Override
    public String getAvatar() {
        return avatar;
    }

    /**
     * 注册
     *
     * @param metaData
     */
    @Override
    public String register(JSONObject metaData) {

        // A null argument sends an empty JSON body.
        if (metaData == null) {
            metaData = new JSONObject();
        }
        Call<ServiceRespond> call = service.register(metaData);
        ServiceRespond respond = serviceSend(call);
        try {
            // conventCode runs on the reply before its code is read and returned. Any exception
            // there, or a null reply, gives UNKNOWN_ERR.
            conventCode(respond);
            return respond.code;
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
        }
        return "UNKNOWN_ERR";
    }

    /**
     * 检查手机号码是否注册
     */
    @Override
    public String checkUser(String username) {

        Call<ServiceRespond> call = service.checkUser(username, API.SYSTEM_ID);
        ServiceRespond serviceRespond = serviceSend(call);

        if (serviceRespond != null) {
            // Only reply code 0 returns the data as a String; every other code, and a null reply,
            // gives null.
            if ("0".equals(serviceRespond.code)) {
                return (String) serviceRespond.getData();
            }
        }

        return null;
    }

    /**
     * 登录
     */
    @Override
    public String login(JSONObject _metaData) {

        if (_metaData == null) {
            _metaData = new JSONObject();
        }
        // The old token, refresh token and cookies are dropped before the request, so a failed
        // login leaves token and refreshToken null.
        token = null;
        refreshToken = null;
        clearCookie(MyRestApplication.getInstance().getApplicationContext(), getBaseUrl());
        // auth_type defaults to an empty string when absent. The remaining fields are overwritten
        // on every call, so caller values for city_code, app_id, app_version and the device fields
        // are replaced.
        if (!_metaData.containsKey("auth_type")) {
            _metaData.put("auth_type", "");
        }
        _metaData.put("city_code", getCityCode());
        _metaData.put("app_id", getAppPackageName());
        _metaData.put("app_version", getAppPackageInfoVersion());
        _metaData.put("device_id", mDevId);
        _metaData.put("device_name", mDevName);
        _metaData.put("device_os", mDeviceOs);
        // Login bypasses serviceSend, so its error mapping does not apply. Any non-2xx status
        // returns the fixed server message, while a 2xx reply with no body, or an IOException,
        // returns UNKNOWN_ERR.
        Call<Auth2> call1 = service.login(_metaData);
        try {
            Response<Auth2> execute = call1.execute();
            if (execute.isSuccessful()) {
                Auth2 body = execute.body();
                if (body != null) {
                    String code = body.getCode();
                    if ("0".equals(code)) {

                        token = body.getAccess_token();
                        refreshToken = body.getRefresh_token();
                        // expires_in is in seconds; for example 3600 sets expiryDate to now plus
                        // 3,600,000 ms. refreshTokenCount restarts at 0 for the new session.
                        expiryDate = System.currentTimeMillis() + body.getExpires_in() * 1000;
                        refreshTokenCount = 0;
                        if (token == null || token.equals("")) {
                            if (body.getMessage() != null) {
                                return body.getMessage();
                            } else {
                                return "接口未返回！";
                            }
                        }

                        // Holding a token is not enough on its own. The user profile is fetched
                        // next, and its result, SUCCESS or the server's message, becomes the login
                        // result.
                        String userinfo = getuserinfo(null);
                        if ("SUCCESS".equals(userinfo)) {
                            return "SUCCESS";
                        } else {
                            return userinfo;
                        }
                    }
                    if (body.getMessage() != null) {
                        return body.getMessage();
                    } else {
                        return "接口未返回！";
                    }
                }

            } else {
                return "服务器迷路了，我们正在为它导航";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "UNKNOWN_ERR";
    }

    /**
     * 登出
     */
    @Override
    public void logout(JSONObject _metaData) {

        // enqueue returns at once and the reply is only logged, so the caller never learns whether
        // the server ended the session.
        Call<ServiceRespond> call = service.logout();
        call.enqueue(new Callback<ServiceRespond>() {
            {
                if (Boolean.FALSE) {
                    android.util.Log.v("hackbyte ", ClassVerifier.class.toString());
                }
            }

            @Override
            public void onResponse(Call<ServiceRespond> call, Response<ServiceRespond> response) {
                Log.i(TAG, "logout " + response);
            }

            @Override
            public void onFailure(Call<ServiceRespond> call, Throwable t) {
                Log.w(TAG, "logout onFailure", t);
            }
        });
    }

    /**
     * 修改密码
     */
    @Override
    public String changePassword(JSONObject metaData) {

        if (metaData == null) {
            metaData = new JSONObject();
        }
        Call<ServiceRespond> call = service.changePassword(metaData);
        ServiceRespond response = serviceSend(call);
        JSONObject data = null;
        try {
            Object ob = postRespond(response);
            if (ob != null && !ob.equals("")) {
                data = (JSONObject) ob;
            }
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
        }
        // The result is SUCCESS or the server msg only when the payload was a non-empty JSON
        // object; otherwise it is null.
        if (data != null) {
            String code = response.code;
            return (code.equals("SUCCESS")) ? response.code : ((response.getMsg() != null) ? response.getMsg() : null);
        }
        return null;
    }

    /**
     * 找回密码
     */
    @Override
    public String password(JSONObject metaData) {

        if (metaData == null) {
            metaData = new JSONObject();
        }
        Call<ServiceRespond> call = service.password(metaData);
        ServiceRespond respond = serviceSend(call);
        // The payload only goes through the type check. An exception gives FAIL; otherwise the
        // result is SUCCESS, the server msg, or null when there is no msg.
        try {
            Object ob = postRespond(respond);
            if (ob != null && !ob.equals("")) {
                JSONObject data = (JSONObject) ob;
            }
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
            return "FAIL";
        }
        return (respond.code.equals("SUCCESS")) ? respond.code : ((respond.getMsg() != null) ? respond.getMsg() : null);
    }

    /**
     * 校验短信验证码
     */
    @Override
    public String checkSmsCode(JSONObject metaData) {

        if (metaData == null) {
            metaData = new JSONObject();
        }
        // type defaults to the number 2 when absent and is read back as a string for the request.
        // The result is the reply's code, or UNKNOWN_ERR for a null reply.
        if (!metaData.containsKey("type")) {
            metaData.put("type", 2);
        }
        String mobile = metaData.getString("mobile");
        String sms_code = metaData.getString("sms_code");
        String type = metaData.getString("type");
        Call<ServiceRespond> call = service.checkSmsCode(mobile, sms_code, type, API.SYSTEM_ID);
        ServiceRespond respond = serviceSend(call);
        try {
            Object ob = postRespond(respond);
            if (ob != null && !ob.equals("")) {
                JSONObject data = (JSONObject) postRespond(respond);
            }
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
        }
        return respond == null ? UNKNOWN_ERR : respond.code;
    }

    /**
     * 获取用户信息
     */
    @Override
    public String getuserinfo(JSONObject metaData) {
        Call<ServiceRespond> call = service.getUserInfo();
        ServiceRespond response = serviceSend(call);
        JSONObject data = null;
        try {
            Object ob = postRespond(response);
            if (ob != null && !ob.equals("")) {
                data = (JSONObject) ob;
            }
        } catch (Exception e) {
            Log.w(TAG, "getUserInfo Exception", e);
            // On a handling failure the reply's msg is returned, or UNKNOWN_ERR for a null reply.
            return response == null ? UNKNOWN_ERR : response.msg;
        }
        if (response.code.equals("SUCCESS")) {//返回成功
            // SUCCESS needs both the SUCCESS code and a non-empty JSON payload. A SUCCESS reply
            // without data returns its msg instead.
            if (data != null) {
                Log.d(TAG, "getUserInfo " + data.toJSONString());
                // The user id falls back from user_id to id to username and takes the first
                // non-empty one; the mobile number falls back to username in the same way.
                userId = data.getString("user_id");
                if (TextUtils.isEmpty(userId)) {
                    userId = data.getString("id");
                }
                if (TextUtils.isEmpty(userId)) {
                    userId = data.getString("username");
                }
                avatar = data.getString("avatar");
                userMobile = data.getString("mobile");
                userName = data.getString("username");
                if (TextUtils.isEmpty(userMobile)) {
                    userMobile = userName;
                }
                // saveUserLogin runs only after every profile field above has been set.
                saveUserLogin();

                return "SUCCESS";
            } else {
                return response.msg;
            }
        } else {//返回失败
            return response.msg;
        }
    }

    /**
     * Makes the same profile update as getuserinfo but ignores the reply code. It returns the
     * payload itself or null, and alipayAuthBack uses a non-null result as its success test.
     */
    @Override
    public JSONObject getuserinfo1(JSONObject metaData) {
        Call<ServiceRespond> call = service.getUserInfo();
        ServiceRespond response = serviceSend(call);
        JSONObject data = null;
        try {
            Object ob = postRespond(response);
            if (ob != null && !ob.equals("")) {
                data = (JSONObject) ob;
            }
        } catch (Exception e) {
            Log.w(TAG, "getUserInfo Exception", e);

            return null;
        }
        if (data != null) {
            Log.d(TAG, "getUserInfo " + data.toJSONString());
            userId = data.getString("user_id");
            if (TextUtils.isEmpty(userId)) {
                userId = data.getString("id");
            }
            if (TextUtils.isEmpty(userId)) {
                userId = data.getString("username");
            }
            avatar = data.getString("avatar");
            userMobile = data.getString("mobile");
            userName = data.getString("username");
            if (TextUtils.isEmpty(userMobile)) {
                userMobile = userName;
            }
            saveUserLogin();

            return data;
        }
        return null;
    }

    /**
     * 更新用户信息
     */
    @Override
    public void updateuserinfo(JSONObject metaData) {

        // The metadata goes through prepareBody and the reply through postRespond, and the result
        // is discarded. Failures are only logged, so callers get no outcome.
        if (metaData == null) {
            metaData = new JSONObject();
        }
        Call<ServiceRespond> call = service.updateuserinfo(prepareBody(metaData));
        ServiceRespond response = serviceSend(call);
        try {
            postRespond(response);
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
        }
        return;
    }

    /**
     * 意见反馈列表
     */
    @Override
    public void feedbackList(JSONObject metaData) {

        if (metaData == null) {
            metaData = new JSONObject();
        }
        // Same send-and-discard pattern as updateuserinfo.
        Call<ServiceRespond> call = service.feedbackList(prepareBody(metaData));
        ServiceRespond response = serviceSend(call);
        try {
            postRespond(response);
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
        }
        return;
    }

    /**
     * 提交意见反馈
     */
    @Override
    public void feedbackPush(JSONObject metaData) {

        if (metaData == null) {
            metaData = new JSONObject();
        }
        // Same send-and-discard pattern as updateuserinfo.
        Call<ServiceRespond> call = service.feedbackPush(prepareBody(metaData));
        ServiceRespond response = serviceSend(call);
        try {
            postRespond(response);
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
        }
        return;
    }

    /**
     * 获取消息列表
     */
    @Override
    public void messageList(JSONObject metaData) {

        if (metaData == null) {
            metaData = new JSONObject();
        }
        Call<ServiceRespond> call = service.messageList(prepareBody(metaData));
        ServiceRespond response = serviceSend(call);
        JSONArray data = null;
        try {
            data = (JSONArray) postRespond(response);
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
        }
        // Only a non-empty array is stored. A handling failure, a null payload or an empty payload
        // writes nothing, and no message row is ever deleted here.
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                JSONObject dataJSONObject = null;
                try {
                    dataJSONObject = data.getJSONObject(i);
                    QueryBuilder<MessageData, Integer> queryBuilder = Install.getDatabaseHelper().getMessageDataDao().queryBuilder();
                    queryBuilder.limit(1L);
                    // Messages are keyed per user by messageId, so the same message for two users
                    // gets two rows.
                    queryBuilder.where().eq("userId", userId).and().eq("messageId", dataJSONObject.getString("messageId"));
                    List<MessageData> list = queryBuilder.query();
                    if (list.isEmpty()) {
                        MessageData messageData = new MessageData();
                        messageData.setUserId(userId);
                        messageData.setContent(dataJSONObject.getString("content"));
                        messageData.setMessageId(dataJSONObject.getString("messageId"));
                        messageData.setTitle(dataJSONObject.getString("title"));
                        messageData.setMessageType(dataJSONObject.getString("messageType"));
                        // gmtCreate may be epoch seconds, epoch milliseconds or a formatted date
                        // string; parseDate handles all three.
                        messageData.setUpdateTime(parseDate(dataJSONObject.getString("gmtCreate")));
                        // A message is stored as USE only when gmtDeleted equals
                        // Constants.GMT_NOT_DELETED, and as NOT_USE otherwise.
                        messageData.setUse(Constants.GMT_NOT_DELETED.equals(dataJSONObject.getLong("gmtDeleted")) ? Constants.USE : Constants.NOT_USE);

                        int create = Install.getDatabaseHelper().getMessageDataDao().create(messageData);
                        Log.i(TAG, "create " + create + " " + messageData.toString());
                    } else {
                        MessageData messageData = list.get(0);
                        messageData.setContent(dataJSONObject.getString("content"));
                        messageData.setMessageId(dataJSONObject.getString("messageId"));
                        messageData.setTitle(dataJSONObject.getString("title"));
                        messageData.setMessageType(dataJSONObject.getString("messageType"));
                        messageData.setUpdateTime( parseDate(dataJSONObject.getString("gmtCreate")));
                        messageData.setUse(Constants.GMT_NOT_DELETED.equals(dataJSONObject.getLong("gmtDeleted")) ? Constants.USE : Constants.NOT_USE);

                        int update = Install.getDatabaseHelper().getMessageDataDao().update(messageData);
                        Log.i(TAG, "update " + update + " " + messageData.toString());
                    }

                } catch (SQLException e) {
                    // Only SQLException is caught per item; that item is skipped and the loop goes
                    // on.
                    e.printStackTrace();
                }
            }
        }
    }

    // 纯数字按时间戳处理，小于该值时视为秒
    private Date parseDate(String s) {
        // For example, "1600000000" is below the threshold and becomes 1600000000000 ms, while a
        // 13-digit value above the threshold is used unchanged.
        if (TextUtils.isDigitsOnly(s)) {
            long l = Long.parseLong(s);
            if(l < 1514736000000L) {
                l *= 1000;
            }
            return new Date(l);
        } else {
            // Other strings must match yyyy-MM-dd HH:mm:ss; a parse failure prints the stack trace
            // and the method returns null. A new formatter is built on each call rather than
            // shared.
            SimpleDateFormat df = (SimpleDateFormat) DateFormat.getDateInstance();
            df.applyPattern("yyyy-MM-dd HH:mm:ss");
            try {
                Date parse = df.parse(s);
                return parse;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String getAuthTokenAndUserId(JSONObject metaData) {

        if (metaData == null) {
            metaData = new JSONObject();
        }
        Call<ServiceRespond> call = service.getAuthTokenAndUserId(prepareBody(metaData));
        ServiceRespond response = serviceSend(call);
        JSONObject data = null;
        String aliUserId = null;
        try {
            Object ob = postRespond(response);
            if (ob != null && !ob.equals("")) {
                data = (JSONObject) ob;
            }
            // Returns aliUserId, or null when handling fails. An empty payload leaves data null,
            // getString then throws, and the catch logs it, so the result stays null.
            aliUserId = data.getString("aliUserId");
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
        }

        return aliUserId;
    }

    /**
     * 刷新用户Token
     */
    @Override
    public String refreshToken(String refreshToken1) {
        // Returns the new access token, or null when the session is dropped. After a network error
        // it keeps the session and returns the token already held.
        String s = null;
        JSONObject metaData = new JSONObject();
        metaData.put("refresh_token", refreshToken1);
        // Called with the stored refresh token by checkRefreshToken and by serviceSend's 500
        // branch. It runs its own execute call, so serviceSend's status mapping is not used here.
        Call<Auth2> call = service.refreshToken(metaData);
        boolean ioException = false;
        try {
            Response<Auth2> execute = call.execute();
            if (execute.isSuccessful()) {
                Auth2 body = execute.body();
                if (body != null) {
                    String code = body.getCode();
                    // Code 0 replaces token, refresh token and expiry and persists them with
                    // saveUserLogin. Any other code, 1004 included, and a null body log the user
                    // out.
                    if ("0".equals(code)) {
                        token = body.getAccess_token();
                        refreshToken = body.getRefresh_token();
                        expiryDate = System.currentTimeMillis() + body.getExpires_in() * 1000;
                        refreshTokenCount = 0;
                        saveUserLogin();
                        Log.w(TAG, "refresh token success");
                        return token;
                    } else if ("1004".equals(code)) {
                        refreshTokenCount = 0;
                        Log.w(TAG, "refresh token 1004");
                        setLogout();
                        return s;
                    } else {
                        refreshTokenCount = 0;
                        Log.w(TAG, "refresh token fail code unknown");
                        setLogout();
                        return s;
                    }
                } else {
                    setLogout();
                    Log.w(TAG, "refresh token null");
                    return s;
                }
            } else {
                // For a non-2xx reply, 500 clears cookies but keeps the token, 401 logs out, and
                // any other status changes nothing here. All three then fall through to the check
                // below.
                if (execute.code() == 500) {
                    Log.w(TAG, "INTER_ERR  500,clearCookie");
                    clearCookie(MyRestApplication.getInstance().getApplicationContext(), getBaseUrl());
                } else if (execute.code() == 401) {
                    Log.w(TAG, "INTER_ERR  401 ,set logout");
                    setLogout();
                }
            }
        } catch (SocketTimeoutException e) {
            Log.w(TAG, "Respond SocketTimeoutException", e);
            ioException = true;
        } catch (ConnectException e) {
            Log.w(TAG, "Respond ConnectException", e);
            ioException = true;
        } catch (IOException e) {
            Log.w(TAG, "Respond IOException", e);
            ioException = true;
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
            token = null;
        }
        // After a non-2xx reply, a token still held is returned and a null token leads to logout.
        // A runtime exception clears token first, so it always ends in logout, while the IO errors
        // above skip the logout and return whatever token is held.
        if (!ioException && token == null) {
            setLogout();
        } else {
            s = token;
        }

        return s;
    }

    @Override
    public String feedRecord(Map<String, String> metaData, String pageStr) {

        if (metaData == null) {
            metaData = new HashMap<>();
        }
        Call<ServiceRespond> call = service.feedRecord(metaData, pageStr, API.SYSTEM_ID);
        ServiceRespond response = serviceSend(call);
        JSONObject data = null;
        try {
            Object ob = postRespond(response);
            if (ob != null && !ob.equals("")) {
                data = (JSONObject) ob;
            }
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
            // On a handling failure the result is the server msg or FAIL. Otherwise, SUCCESS
            // returns the payload as JSON text, other codes return the msg or FAIL, and an empty
            // payload returns null.
            return (response != null && response.getMsg() != null) ? response.getMsg() : "FAIL";
        }
        if (data != null) {
            return (response.code.equals("SUCCESS")) ? ((data != null && !data.equals("")) ? data.toJSONString() : "NO_DATA") : ((response.getMsg() != null) ? response.getMsg() : "FAIL");
        }
        return null;
    }

    /**
     * 获取授权信息
     */
    @Override
    public String getAuthInfo() {
        Call<ServiceRespond> call = service.getAuthInfo(getCityCode(), API.SYSTEM_ID);
        ServiceRespond response = serviceSend(call);
        String data = null;
        try {
            // String payload for the current city, or null on any failure.
            data = (String) postRespond(response);
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
        }
        return data;
    }

    /**
     * 支付宝授权码换取授权结果
     */
    @Override
    public String getAlipayAuth(String authCode) {
        Call<ServiceRespond> call = service.getAlipayAuth(getCityCode(), authCode, API.SYSTEM_ID);
        ServiceRespond response = serviceSend(call);
        String data = null;
        try {
            data = (String) postRespond(response);
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
        }
        if (response == null) {
            return null;
        }
        // A refused reply has no data: FAIL1 and FAIL2 are passed through. Any other failure
        // returns null.
        if ("FAIL1".equals(response.code)) {
            return "FAIL1";
        }
        if ("FAIL2".equals(response.code)) {
            return "FAIL2";
        }
        return data;
    }

    /**
     * 获取支付宝uuid，已缓存且不强制时直接返回缓存
     */
    @Override
    public String getAlipayUuid(boolean force) {
        if (!force && mAlipayUuid != null) {
            return mAlipayUuid;
        }
        Call<ServiceRespond> call = service.getAlipayUuid();
        ServiceRespond response = serviceSend(call);
        String uuid = null;
        try {
            uuid = (String) postRespond(response);
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
        }
        // A failed fetch returns null but keeps the previous cached value, so a later non-forced
        // call gets the old uuid back.
        if (uuid != null) {
            mAlipayUuid = uuid;
        }
        return uuid;
    }

    /**
     * 支付宝一键授权
     */
    @Override
    public void alipayauth(JSONObject metaData) {

        if (metaData == null) {
            metaData = new JSONObject();
        }
        Call<ServiceRespond> call = service.alipayauth(prepareBody(metaData));
        ServiceRespond response = serviceSend(call);
        try {
            postRespond(response);
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
        }
        return;
    }

    /**
     * 获取支付宝auth参数
     */
    @Override
    public String alipayAuth() {

        Call<ServiceRespond> call = service.alpayAuth();
        ServiceRespond response = serviceSend(call);
        String data = null;
        try {
            data = (String) postRespond(response);
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
        }
        // Errors come back in the same string as data: the server msg, or UNKNOWN_ERR when there
        // is no msg.
        if (data == null) {
            data = (response != null && response.getMsg() != null) ? response.getMsg() : "UNKNOWN_ERR";
        }
        return data;
    }

    /**
     * 支付宝AUTHBACK
     */
    @Override
    public String alipayAuthBack(String metaData) {

        Call<ServiceRespond> call = service.alipayAuthBack(metaData);
        ServiceRespond response = serviceSend(call);
        try {
            JSONObject data = null;
            Object ob = postRespond(response);
            if (ob != null && !ob.equals("")) {
                data = (JSONObject) ob;
            }

            String code = "UNKNOWN_ERR";
            // Without data the result is UNKNOWN_ERR with the msg appended directly; for example
            // msg x gives UNKNOWN_ERRx.
            if (data == null) {
                code = (response.getMsg() != null) ? "UNKNOWN_ERR" + response.getMsg() : "UNKNOWN_ERR";
                return code;
            } else {
                // With an access_token, the session fields are replaced first and getuserinfo1
                // then loads the profile. Only a non-null profile makes the result SUCCESS.
                if (data.getString("access_token") != null && !data.getString("access_token").equals("")) {
                    token = (String) (data.get("access_token"));
                    refreshToken = data.getString("refresh_token");
                    expiryDate = System.currentTimeMillis() + data.getLong("expires_in") * 1000;
                    refreshTokenCount = 0;
                } else {
                    // A payload without access_token is handed back as JSON text, and the session
                    // fields are left untouched.
                    return data.toJSONString();
                }
            }
            JSONObject respond1 = getuserinfo1(null);
            if (respond1 != null) {
                return "SUCCESS";
            }

        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
        }
        // Reached when the profile load fails or anything throws after the reply arrived. The
        // session is reset to empty tokens and expiryDate 0, which checkRefreshToken and
        // serviceSend treat as expired.
        token = "";
        refreshToken = "";
        expiryDate = 0;
        refreshTokenCount = 0;

        return "UNKNOWN_ERR";
    }

    /**
     * 支付宝授权登陆
     */
    @Override
    public String alpayBindPhone(JSONObject metaData) {
        if (metaData == null) {
            metaData = new JSONObject();
        }
        Call<ServiceRespond> call = service.alpayBindPhone(metaData);
        ServiceRespond response = serviceSend(call);
        try {
            JSONObject data = null;
            Object ob = postRespond(response);
            if (ob != null && !ob.equals("")) {
                data = (JSONObject) ob;
            }
            if (data != null) {

                // A token in the payload starts a session as login does, and the result is
                // getuserinfo's. A payload without a token, or no payload, returns the server msg
                // or UNKNOWN_ERR. Unlike alipayAuthBack, a failed profile load leaves the new
                // tokens in place.
                if (data.getString("access_token") != null && !data.getString("access_token").equals("")) {

                    token = (String) (data.get("access_token"));
                    refreshToken = data.getString("refresh_token");
                    expiryDate = System.currentTimeMillis() + data.getLong("expires_in") * 1000;
                    refreshTokenCount = 0;
                    String userinfo = getuserinfo(null);
                    if (userinfo.equals("SUCCESS")) {
                        return "SUCCESS";
                    } else {
                        return userinfo;
                    }
                } else {

                    if (response.getMsg() != null) {
                        return response.getMsg();
                    } else {
                        return "UNKNOWN_ERR";
                    }
                }
            } else {
                if (response.getMsg() != null) {
                    return response.getMsg();
                } else {
                    return "UNKNOWN_ERR";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "UNKNOWN_ERR";
    }

    /**
     * 获取对应APP信息
     */
    @Override
    public void getAppInfo(JSONObject metaData) {

        if (metaData == null) {
            metaData = new JSONObject();
        }
        // Same send-and-discard pattern as updateuserinfo.
        Call<ServiceRespond> call = service.getApp(prepareBody(metaData));
        ServiceRespond response = serviceSend(call);
        try {
            postRespond(response);
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
        }
        return;
    }

    /**
     * 获取广告
     */
    @Override
    public boolean getAdList(String adType) {

        // The ad type defaults to 1 when the argument is null.
        String type = "1";
        if (adType != null) {
            type = adType;
        }
        Call<ServiceRespond> call = service.getAdList(getCityCode(), type, null);
        ServiceRespond response = serviceSend(call);
        JSONArray data = null;
        try {
            data = (JSONArray) postRespond(response);
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
            // false is returned only here, when reply handling throws; every other path returns
            // true.
            return false;
        }
        int updateCount = 0;
        int createCount = 0;
        Date date = new Date();
        String cityCode = getCityCode();
        // A non-empty array upserts each ad and then prunes; an empty array only prunes; a null
        // payload changes nothing. A SQLException is logged without changing the true result.
        if (data != null && data.size() > 0) {
            try {
                Dao<Advertisement, Integer> dao = Install.getDatabaseHelper().getDao(Advertisement.class);
                for (int i = 0; i < data.size(); i++) {
                    JSONObject jsonObject = data.getJSONObject(i);
                    QueryBuilder<Advertisement, Integer> queryBuilder = dao.queryBuilder();
                    queryBuilder.limit(1L);
                    // Ads are keyed by city and ad id, and the city is read once for the whole
                    // run.
                    queryBuilder.where().eq("cityCode", cityCode)
                            .and().eq("adId", jsonObject.getString("id"));
                    List<Advertisement> list = queryBuilder.query();

                    if (list.isEmpty()) {
                        Advertisement advertisement = new Advertisement();
                        advertisement.setUserId(userId);
                        advertisement.setCityCode(cityCode);
                        advertisement.setTag(jsonObject.getString("name"));
                        advertisement.seAdId(jsonObject.getString("id"));
                        advertisement.setImage(jsonObject.getString("pic_url"));
                        advertisement.setUrl(jsonObject.getString("redi_url"));
                        advertisement.setType(jsonObject.getString("type"));
                        advertisement.setUse(Constants.USE);
                        advertisement.setUpdateTime(date);
                        int create = Install.getDatabaseHelper().getDao(Advertisement.class).create(advertisement);
                        createCount += create;
                    } else {
                        Advertisement advertisement = list.get(0);
                        advertisement.setCityCode(cityCode);
                        advertisement.setTag(jsonObject.getString("name"));
                        advertisement.seAdId(jsonObject.getString("id"));
                        advertisement.setImage(jsonObject.getString("pic_url"));
                        advertisement.setUrl(jsonObject.getString("redi_url"));
                        advertisement.setType(jsonObject.getString("type"));
                        advertisement.setUse(Constants.USE);
                        advertisement.setUpdateTime(date);
                        int update = Install.getDatabaseHelper().getDao(Advertisement.class).update(advertisement);
                        updateCount += update;
                    }
                }
                DeleteBuilder<Advertisement, Integer> deleteBuilder = dao.deleteBuilder();
                deleteBuilder.where().eq("cityCode", cityCode)
                        .and().lt("updateDate", date);
                long delete = deleteBuilder.delete();
            } catch (SQLException e) {
                Log.e(TAG, e);
            }
        } else if (data != null && data.size() == 0) {
            Log.i(TAG, "updateCount= " + updateCount + " createCount= " + createCount);
            try {
                Dao<Advertisement, Integer> dao = Install.getDatabaseHelper().getDao(Advertisement.class);
                DeleteBuilder<Advertisement, Integer> deleteBuilder = dao.deleteBuilder();
                deleteBuilder.where().eq("cityCode", cityCode)
                        .and().lt("updateDate", date);
                long delete = deleteBuilder.delete();
                Log.i(TAG, "delete " + delete);
            } catch (SQLException e) {
                Log.e(TAG, e);
            }
        }
        return true;
    }

    /**
     * 公告列表
     */
    @Override
    public boolean getAnnouncements(int page, int count, Long minId, boolean force) {
        String cityCode = getCityCode();
        // A page of 0 becomes 1 and a count of 0 becomes 100, so (0, 0) asks for page 1 with 100
        // items; minId is passed as given.
        Call<ServiceRespond> call = service.getAnnouncements(page == 0 ? 1 : page, count == 0 ? 100 : count, minId, cityCode, API.SYSTEM_ID);
        ServiceRespond response = serviceSend(call);
        JSONArray data = null;
        try {
            JSONObject object = null;
            Object ob = postRespond(response);
            if (ob != null && !ob.equals("")) {
                object = (JSONObject) ob;
            }
            if (object != null) {
                // total_count is stored for getAnnouncementTotal before the result list is read.
                mNoticeTotal = object.getInteger("total_count");
                data = object.getJSONArray("result");
            }
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
            return false;
        }
        int updateCount = 0;
        int createCount = 0;
        Date date = new Date();
        String appType = "notice";
        if (data != null && data.size() > 0) {
            try {

                Dao<NoticeData, Integer> dao = Install.getDatabaseHelper().getDao(NoticeData.class);
                for (int i = 0; i < data.size(); i++) {
                    JSONObject jsonObject = data.getJSONObject(i);
                    try {
                        QueryBuilder<NoticeData, Integer> queryBuilder = dao.queryBuilder();
                        queryBuilder.limit(1L);
                        queryBuilder.where().eq("appId", jsonObject.getString("id"))
                                .and().eq("moduleType", appType)
                                .and().eq("cityCode", cityCode);
                        List<NoticeData> list = queryBuilder.query();
                        if (list.isEmpty()) {
                            NoticeData configData = new NoticeData();
                            configData.setUserId(userId);
                            configData.setAttach(jsonObject.toJSONString());
                            configData.setUpdateDate(date);
                            configData.setAppId(jsonObject.getString("id"));
                            // setAttach is called twice. The full item JSON set first is replaced
                            // by the content field, so attach ends up holding the content.
                            configData.setAttach(jsonObject.getString("content"));
                            configData.setDesc(jsonObject.getString("title"));
                            configData.setUrl(jsonObject.getString("detail_url"));
                            configData.setImage(jsonObject.getString("icon_url"));
                            // created_at is converted to a Date by fastjson's getDate.
                            configData.setCreateDate(jsonObject.getDate("created_at"));
                            configData.setModuleType(appType);
                            configData.setCityCode(cityCode);
                            configData.setUse(Constants.USE);
                            long create = dao.create(configData);
                            createCount += create;
                        } else {
                            NoticeData configData = list.get(0);
                            configData.setAttach(jsonObject.toJSONString());
                            configData.setUpdateDate(date);
                            configData.setUserId(userId);
                            configData.setAppId(jsonObject.getString("id"));
                            configData.setAttach(jsonObject.getString("content"));
                            configData.setDesc(jsonObject.getString("title"));
                            configData.setUrl(jsonObject.getString("detail_url"));
                            configData.setImage(jsonObject.getString("icon_url"));
                            configData.setCreateDate(jsonObject.getDate("created_at"));
                            configData.setModuleType(appType);
                            configData.setCityCode(cityCode);
                            configData.setUse(Constants.USE);
                            long update = dao.update(configData);
                            updateCount += update;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e);
                    }

                }
                Log.i(TAG, "updateCount= " + updateCount + " createCount= " + createCount);
                // Stale notices are deleted only when force is set. Loading further pages with
                // force false therefore adds to the stored set without removing earlier pages.
                if (force) {
                    DeleteBuilder<NoticeData, Integer> deleteBuilder = dao.deleteBuilder();
                    deleteBuilder.where().eq("moduleType", appType)
                            .and().eq("cityCode", cityCode)
                            .and().lt("updateDate", date);
                    long delete = deleteBuilder.delete();
                    Log.i(TAG, "delete " + delete);
                }
                // true means a non-empty page was stored. An empty page, a null payload, a
                // handling failure or a database error returns false.
                return true;
            } catch (SQLException e) {
                Log.e(TAG, e);
            }
        } else if (data != null && data.size() == 0) {
            if (force) {
                try {
                    Dao<NoticeData, Integer> dao = Install.getDatabaseHelper().getDao(NoticeData.class);
                    DeleteBuilder<NoticeData, Integer> deleteBuilder = dao.deleteBuilder();
                    deleteBuilder.where().eq("moduleType", appType)
                            .and().eq("cityCode", cityCode)
                            .and().lt("updateDate", date);
                    long delete = deleteBuilder.delete();
                    Log.i(TAG, "delete " + delete);
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
            }
        }
        return false;
    }

    /**
     * 图片上传
     */
    @Override
    public String uploadFile(JSONObject metaData, List files) {

        // Each list element must be a File. Every file becomes a part named multipartFiles
        // carrying its own file name, in list order.
        MultipartBody.Part[] parts = new MultipartBody.Part[files.size()];
        for (int i = 0; i < files.size(); i++) {
            File file = (File) files.get(i);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("multipartFiles", file.getName(), requestFile);
            parts[i] = body;
        }
        Call<ServiceRespond> call = service.uploadFile(parts);
        ServiceRespond response = serviceSend(call);
        JSONArray data = null;
        try {
            data = (JSONArray) postRespond(response);
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
            return "FAIL";
        }
        // SUCCESS returns the payload as JSON text, or NO_DATA when it is empty. Any other code,
        // or a handling failure, gives FAIL.
        return (response.code.equals("SUCCESS")) ? ((data != null) ? data.toJSONString() : "NO_DATA") : "FAIL";
    }

    /**
     * 头像上传
     */
    @Override
    public String uploadAvatar(JSONObject metaData) {

        Call<ServiceRespond> call = service.uploadAvatar(metaData);
        ServiceRespond response = serviceSend(call);
        String data = null;
        try {
            data = (String) postRespond(response);
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
            return "FAIL";
        }
        // SUCCESS returns the string payload, or NO_DATA when there is none; anything else gives
        // FAIL.
        return (response.code.equals("SUCCESS")) ? ((data != null) ? data : "NO_DATA") : "FAIL";
    }


    @Override
    public void checkRefreshToken() {
        // Refreshes only when expiryDate has passed and the user is logged in; the refresh blocks
        // the calling thread.
        boolean isNeedRefresh = expiryDate <= System.currentTimeMillis();
        if (isNeedRefresh) {
            boolean isLogin = isLogin();
            if (isLogin) {
                refreshToken(refreshToken);
            }
        }
    }

    @Override
    public int getAnnouncementTotal() {
        return mNoticeTotal;
    }

    @Override
    public String getUserCodeRel(JSONObject metaData) {
        Call<ServiceRespond> call = service.getUserCodeRel(API.SYSTEM_ID);
        ServiceRespond response = serviceSend(call);
        try {
            // A payload that is not a String lands in the catch, and null is returned.
            String data = (String) postRespond(response);
            return data;
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
        }
        return null;
    }

    @Override
    public String requestOrder(Map<String, String> metaData) {
        if (metaData == null) {
            metaData = new HashMap<>();
        }
        Call<ServiceRespond> call = service.requestOrder(metaData);
        ServiceRespond response = serviceSend(call);
        JSONObject data = null;
        try {
            Object ob = postRespond(response);
            if (ob != null && !ob.equals("")) {
                data = (JSONObject) ob;
            }
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
            return "FAIL";
        }
        // FAIL covers both a handling failure and any code other than SUCCESS; SUCCESS with an
        // empty payload gives NO_DATA.
        return (response.code.equals("SUCCESS")) ? ((data != null) ? data.toJSONString() : "NO_DATA") : "FAIL";
    }

    @Override
    public String getMessage(Map<String, Integer> metaData, String pageStr) {
        if (metaData == null) {
            metaData = new HashMap<>();
        }
        Call<ServiceRespond> call = service.getMessage(metaData, pageStr);
        ServiceRespond response = serviceSend(call);
        JSONObject data = null;
        try {
            Object ob = postRespond(response);
            if (ob != null && !ob.equals("")) {
                data = (JSONObject) ob;
            }
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
            return "FAIL";
        }
        // Same result rules as requestOrder.
        return (response.code.equals("SUCCESS")) ? ((data != null) ? data.toJSONString() : "NO_DATA") : "FAIL";
    }

    /**
     * 获取卡信息
     */
    @Override
    public String getCards(JSONObject metaData) {
        if (metaData == null) {
            metaData = new JSONObject();
        }

        // content is required; without it PARAM_ERR is returned before any request is made.
        if (!metaData.containsKey("content")) {
            return "PARAM_ERR";
        }
        Call<ServiceRespond> call = service.getCards(prepareBody(metaData));
        ServiceRespond response = serviceSend(call);

        String data = null;
        try {
            data = (String) postRespond(response);
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
        }
        return data;
    }

    @Override
    public void logout() {

        // The server request is only queued, so setLogout clears local state at once, without
        // waiting for the reply.
        logout(null);
        setLogout();
    }

    /**
     * 短信发送
     */
    @Override
    public String sendSMS(JSONObject metaData) {
        if (metaData == null) {
            metaData = new JSONObject();
        }
        // type defaults to the string 1 here, while checkSmsCode defaults to 2. mobile is
        // required, and without it no request is made.
        if (!metaData.containsKey("type")) {
            metaData.put("type", "1");
        }
        if (!metaData.containsKey("mobile")) {
            Log.e(TAG, "need mobile");
            return "PARAM_ERR";
        }
        String mobile = metaData.getString("mobile");
        String type = metaData.getString("type");
        Call<ServiceRespond> call = service.sendSMS(mobile, type, API.SYSTEM_ID);
        ServiceRespond serviceRespond = serviceSend(call);
        if (serviceRespond != null) {
            try {
                postRespond(serviceRespond);
                // SUCCESS returns the code. Otherwise the result is the server msg when it is
                // non-empty, or else a fixed send-failed text. A null reply or an exception gives
                // UNKNOWN_ERR.
                return serviceRespond.getCode().equals("SUCCESS") ? serviceRespond.code : ((serviceRespond.getMsg() != null && !serviceRespond.getMsg().isEmpty()) ? serviceRespond.getMsg() : "短信发送失败！");
            } catch (Exception e) {
                Log.w(TAG, "Respond Exception", e);
            }
        }
        return "UNKNOWN_ERR";
    }

    /**
     * 意见反馈
     */
    @Override
    public String commitFeed(JSONObject metaData) {

        if (metaData == null) {
            metaData = new JSONObject();
        }

        if (!metaData.containsKey("content")) {
            return "PARAM_ERR";
        }

        Call<ServiceRespond> call = service.commitFeed(metaData);
        ServiceRespond serviceRespond = serviceSend(call);
        try {
            Object data = postRespond(serviceRespond);
            if (data != null && !data.equals("")) {
                JSONObject data1 = (JSONObject) data;
            }
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
        }
        // The reply code is returned even when payload handling failed; only a null reply gives
        // UNKNOWN_ERR.
        if (serviceRespond != null) {
            Log.i("serviceRespond==", serviceRespond.toString());
            return serviceRespond.code;
        } else {
            return "UNKNOWN_ERR";
        }
    }

    /**
     * 获取服务器启动图片
     */
    @Override
    public JSONArray appLaunch(JSONObject metaData) {

        if (metaData == null) {
            metaData = new JSONObject();
        }
        Call<ServiceRespond> call = service.appLaunch(metaData);
        ServiceRespond response = serviceSend(call);
        JSONArray metaData1 = null;
        try {
            Object ob = postRespond(response);
            if (ob != null && !ob.equals("")) {
                metaData1 = (JSONArray) ob;
            }
        } catch (Exception e) {
            Log.w(TAG, "Respond Exception", e);
        }

        // Launch images are returned only when they differ from the stored copy. A SUCCESS reply
        // whose JSON text equals adPicData returns null, while a different one is saved and
        // returned. With no stored copy yet, the list is always saved and returned, and repeating
        // the same reply afterwards returns null.
        if (metaData1 != null && response.code.equals("SUCCESS")) {
            MyRestApplication app = MyRestApplication.getInstance();
            SharedPreferences sp = app.getSharedPreferences(); //获取SharedPreferences对象
            String adPicData1 = sp.getString("adPicData", "");
            if (adPicData1.equals(metaData1.toJSONString())) {
                metaData1 = null;
            } else {
                sp.edit().putString("adPicData", metaData1.toJSONString()).apply();
            }
        } else {
            // A handling failure, a code other than SUCCESS, and an empty payload all return null,
            // the same as an unchanged list.
            metaData1 = null;
        }
        return metaData1;
    }

}
