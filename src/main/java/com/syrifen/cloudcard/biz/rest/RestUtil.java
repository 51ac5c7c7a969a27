/*
 * Builds a Retrofit client for a REST backend and keeps the signed-in user's session in fields,
 * copying them between memory, SharedPreferences and the local user table. The constructor sets
 * the base URL and HTTP client, creates the Service proxy, then runs setDefault and loadData, so
 * persisted values are in the fields before any request. Callers change fields through saveLogin,
 * saveMobile and saveAvatar and then call store to persist them. setLogout resets memory,
 * preferences and WebView cookies together. Responses go through postRespond, which first rewrites
 * numeric server codes into symbolic ones with conventCode and then returns data, broadcasts an
 * error, or throws.
 */
package com.syrifen.cloudcard.biz.rest;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.syrifen.cloudcard.api.RestApi;
import com.syrifen.cloudcard.api.mpaas.Log;
import com.syrifen.cloudcard.api.table.User;
import retrofit2.Retrofit;
import com.syrifen.cloudcard.biz.Install;
import com.syrifen.cloudcard.biz.rest.json.ServiceBody;
import com.syrifen.cloudcard.biz.rest.json.ServiceRespond;

import java.sql.SQLException;
import java.util.List;

public abstract class RestUtil extends RestBase implements RestApi {

    /**
     * Raw codes as the server sends them. conventCode rewrites each one to a symbolic code, and
     * several raw codes collapse into the same symbol.
     */
    protected static final String CODE_ALIAUTH_FAIL = "10002";
    protected static final String CODE_SMS_SEND_SUCCESS = "3014";
    protected static final String CODE_SUCCESS = "0";

    /**
     * CODE_SERVICE_FAIL, CODE_AUTH_FAIL, CODE_BIZ_FAIL and CODE_POWER_FAIL all become FAIL1, the
     * same as CODE_FAIL1, so code that runs after conventCode cannot tell them apart.
     */
    protected static final String CODE_SMS_CODE_FAIL = "3016";
    protected static final String CODE_SERVICE_FAIL = "20000";
    protected static final String CODE_AUTH_FAIL = "20001";
    protected static final String CODE_PARAM_LESS_FAIL = "20002";
    protected static final String CODE_INVALID_FAIL = "20003";
    protected static final String CODE_BIZ_FAIL = "20004";
    protected static final String CODE_POWER_FAIL = "20005";
    protected static final String CODE_FAIL1 = "-1";
    protected static final String CODE_FAIL2 = "-2";



    protected  String appId;
    protected  String mCurrentCity;
    protected String mCurrentCityName;


    protected  String avatar;
    /**
     * "0" means no signed-in user. isLogin rejects it, and setLogout and saveUserLogin write it
     * back.
     */
    protected  String userId = "0";
    protected  String userMobile = "";
    protected  String userName = "";
    /**
     * The Retrofit proxy is fixed to the URL given to the constructor, so later changes to
     * mBaseUrl affect getBaseUrl and getLoginAuthUrl but not where these calls go.
     */
    protected final Service service;

    public RestUtil(Context context, String appId,String url) {
        mBaseUrl = url;
        this.appId = appId;
        // The context is registered first because loadData reads its preferences through
        // MyRestApplication.
        MyRestApplication.getInstance().setContext(context);
        mCache = getCache(context);
        initHttpClient(context);
        // The Retrofit instance uses the inherited client field, read after
        // initHttpClient(context) has run, and parses bodies with the fastjson converter into
        // types such as ServiceRespond and Auth2.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(url).addConverterFactory(FastJsonConverterFactory.create()).client(client).build();
        service = retrofit.create(Service.class);
        // setDefault runs before loadData. loadData only assigns user and city fields, so the map
        // defaults are kept.
        setDefault();
        loadData();
        Log.i(TAG, "RestUtil new instance "+appId+" "+url);
        if (Boolean.FALSE) {
            android.util.Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    private void updatePhoneInfo(){
    }

    private static final String TAG = "RestUtil";

    protected String mBaseUrl = null;


    @Override
    public void setDefault(){
        super.setDefault();
        updatePhoneInfo();

        // Produces "Android ;<version> ;<IsRoot value>". When no IsRoot key is in mDataMap, the
        // last part is empty and the string ends in " ;".
        mDataMap.put("systemInfo","Android ;"+readSysVer()+" ;"+(mDataMap.containsKey("IsRoot")?mDataMap.get("IsRoot"):""));
    }

    /**
     * Missing keys give userId "0", empty name, avatar and city, null tokens and mobile, and
     * expiryDate 0, so isLogin stays false on a fresh install.
     */
    public void loadData(){
        SharedPreferences sp = MyRestApplication.getInstance().getSharedPreferences();
        userId = sp.getString("userId", "0");
        avatar = sp.getString("avatar", "");
        token = sp.getString("access_token", null);
        refreshToken = sp.getString("refresh_token", null);
        userMobile = sp.getString("userMobile", null);
        userName = sp.getString("userName", "");

        // Read under "LexpiryDate", the same key saveUserLogin writes.
        expiryDate = sp.getLong("LexpiryDate", 0l);
        mCurrentCityName= sp.getString("currentCityName", "");
        mCurrentCity = sp.getString("currentCity","");
    }

    /**
     * Empty values are written as "0" or "", so loadData never reads null back for these keys. An
     * empty token is stored as "", which isLogin still treats as signed out.
     */
    public void saveUserLogin(){
        // An empty userId only logs a warning. It is still saved to preferences, as "0".
        if(TextUtils.isEmpty(userId)){
            Log.w(TAG, "userId  is isEmpty");
        }
        SharedPreferences sp = MyRestApplication.getInstance().getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userId", TextUtils.isEmpty(userId)?"0":userId);
        editor.putString("avatar", TextUtils.isEmpty(avatar)?"":avatar);
        editor.putString("userMobile", TextUtils.isEmpty(userMobile)?"":userMobile);
        editor.putString("userName", TextUtils.isEmpty(userName)?"":userName);
        editor.putLong("LexpiryDate", expiryDate);
        editor.putString("access_token", TextUtils.isEmpty(token)?"":token);
        editor.putString("refresh_token", TextUtils.isEmpty(refreshToken)?"":refreshToken);
        editor.apply();
        try {
            // Database errors are only printed. The preference writes above have already been
            // applied when this step fails.
            List<User> list = Install.getDatabaseHelper().getUserDao().queryBuilder().where().eq("userId", userId).query();
            if (list != null && !list.isEmpty()) {
                User user = list.get(0);
                // Both branches keep the token column empty. Tokens are held only in preferences
                // and memory.
                user.setToken("");
                user.setAvatar(avatar);
                user.setMobile(userMobile);
                user.setUserName(userName);
                user.updateTimestamp();
                int i = Install.getDatabaseHelper().getUserDao().update(user);
                Log.i(TAG, "update user" + i);
            } else {
                User user = new User(userId, "");
                user.setMobile(userMobile);
                user.setUserName(userName);
                user.setAvatar(avatar);
                user.updateTimestamp();
                int i = Install.getDatabaseHelper().getUserDao().create(user);
                Log.i(TAG, "create user" + i);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearCookie(Context context, String url) {
        // Below API 21, a CookieSyncManager instance is created before CookieManager is used. With
        // a null context this step is skipped.
        if (Build.VERSION.SDK_INT < 21) {
            if (context != null) {
                CookieSyncManager.createInstance(context);
            }
        }

        CookieManager cookieManager=CookieManager.getInstance();
        // Removes every WebView cookie.
        cookieManager.removeAllCookie();
    }

    @Override
    public void setLogout() {
        Log.w(TAG, "setLogout");
        SharedPreferences sp = MyRestApplication.getInstance().getSharedPreferences();
        //data
        userId = "0";
        userMobile ="";
        userName = "";
        avatar = null;
        expiryDate = 0l;
        mAlipayUuid = null;

        sp.edit().putString("mobile", "")
                .putString("userId", "0")
                .putString("signKey", "")
                .putString("access_token", "")
                .putString("refresh_token", "")
                .putString("signKey", "")
                .putString("userMobile", "")
                .putString("userName", "")
                .putString("avatar", "")
                .apply();
        //session data
        setToken(null);
        // After the tokens are cleared, setDefault runs again to rewrite default entries such as
        // systemInfo.
        setRefreshToken(null);
        //集合中缓存的数据
        setDefault();

        Context context = MyRestApplication.getInstance().getApplicationContext();
        // Cookies are cleared last, so WebView sessions end together with the app session.
        clearCookie(context, getBaseUrl());
    }

    public void saveUserIcon(String realPath){
        // The path is stored in both mDataMap and preferences, so loadUserIcon can answer from
        // memory and still find it after a restart.
        mDataMap.put("userIcon",realPath);
        SharedPreferences sp = MyRestApplication.getInstance().getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userIcon",realPath);
        editor.apply();
    }

    public String loadUserIcon(){
        String u = null;
        // Memory is checked first. On a miss, only a non-empty stored path is cached, so an absent
        // or empty value returns null and reads preferences again on every call.
        if(!mDataMap.containsKey("userIcon")){
            SharedPreferences sp = MyRestApplication.getInstance().getSharedPreferences();
            u = sp.getString("userIcon", null);
            if(!TextUtils.isEmpty(u)){
                mDataMap.put("userIcon",u);
            }else{
                u = null;
            }
        }else{
            u = (String) mDataMap.get("userIcon");
        }
        return u;
    }
    @Override
    public String getMobile() {
        return userMobile;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public String getCityCode() {
        return mCurrentCity;

    }

    @Override
    public String getLoginAuthUrl() {
        // Appends "/auth" to mBaseUrl as it stands when called.
        return mBaseUrl + "/auth";
    }

    @Override
    public String getBaseUrl() {
        return mBaseUrl;
    }


    /**
     * A null or empty object gives a null biz string rather than "{}". appId and the current
     * userId are attached to every body.
     */
    protected ServiceBody prepareBody(JSONObject biz){
        String bi = null;
        if(biz!=null&&biz.size()!=0) {
            bi = biz.toJSONString();
        }
        ServiceBody serviceBody = new ServiceBody(bi, appId, userId,"");
        return serviceBody;
    }


    /**
     * Normalises the code first, then returns data for "SUCCESS" and for "ALIAUTH_NEW" (mapped
     * from 10002). "FORBIDDEN_ERR" is broadcast as com.syrifen.ERROR and yields null, as do all
     * other failures. Only a null respond throws.
     */
    protected Object postRespond(ServiceRespond respond)throws Exception {
        Object result = null;
        // conventCode tolerates null, so a null respond gets past it and reaches the throw below.
        conventCode(respond);
        if (respond != null && "SUCCESS".equals(respond.getCode())) {//业务成功
            result = respond.getData();
            Log.v(TAG ,"respond data " +result);
        } else if (respond == null) {
            Log.w(TAG,"respond is null");
            throw new Exception("respond is null");
        } else {
            Log.w(TAG, respond.toString());
            if (respond.getCode().equals("FORBIDDEN_ERR")){

                // The broadcast is synchronous, so receivers run before this method returns null.
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(LauncherApplicationAgent.getInstance().getMicroApplicationContext().getApplicationContext());
                Intent intent = new Intent("com.syrifen.ERROR");
                intent.putExtra("msg", respond.getMsg());
                localBroadcastManager.sendBroadcastSync(intent);
            }else if (respond.getCode().equals("ALIAUTH_NEW")){
                result = respond.getData();
                Log.v(TAG ,"respond data " +result);
            }
        }
        return result;
    }

    /**
     * Rewrites the code in place, so anything that reads getCode() afterwards sees the symbolic
     * code. For example, "3014" becomes SUCCESS and "20003" becomes PARAM_ERR. Null or unlisted
     * codes are left unchanged.
     */
    protected void conventCode(ServiceRespond serviceRespond) {
        if (serviceRespond != null && serviceRespond.getCode() != null) {
            Log.i("RestUtil", "ServiceRespond code = "+serviceRespond.getCode());
            switch (serviceRespond.getCode()){
                case CODE_SUCCESS:
                case CODE_SMS_SEND_SUCCESS:
                    serviceRespond.setCode("SUCCESS");
                    break;
                case CODE_PARAM_LESS_FAIL:
                case CODE_INVALID_FAIL:
                    serviceRespond.setCode("PARAM_ERR");
                    break;
                case CODE_ALIAUTH_FAIL:
                    serviceRespond.setCode("ALIAUTH_NEW");
                    break;
                case CODE_SMS_CODE_FAIL:
                    serviceRespond.setCode("SMS_AUTH_CODE_ERR");
                    break;

                case CODE_POWER_FAIL:
                case CODE_BIZ_FAIL:
                case CODE_AUTH_FAIL:
                case CODE_SERVICE_FAIL:
                    serviceRespond.setCode("FAIL1");
                    break;
                case CODE_FAIL1:
                    serviceRespond.setCode("FAIL1");
                    break;
                case CODE_FAIL2:
                    serviceRespond.setCode("FAIL2");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean isLogin() {
        // Needs both tokens non-empty and a userId that is neither empty nor "0". After setLogout
        // the tokens are null and userId is "0", so this returns false.
        boolean isL = !TextUtils.isEmpty(token)
                &&!TextUtils.isEmpty(refreshToken)
                &&!TextUtils.isEmpty(userId)
                &&!"0".equals(userId)
                ;
        if(isL){
            Log.i(TAG, "isLogin true current userId ="+userId );
        }
        return isL;
    }

    @Override
    public void saveLogin(String userToken, String userId) {
        // Sets userId in memory only. Nothing is persisted until store().
        this.userId = userId;
    }

    @Override
    public void saveMobile(String mobile) {
        userMobile = mobile;
    }

    @Override
    public void saveAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public void store(){
        saveUserLogin();
    }
}
