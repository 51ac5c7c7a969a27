/*
 * Holds process-wide state for the card module behind one eagerly created singleton: the
 * ResourceApi and RestApi implementations, the Application, a readiness flag and static settings
 * such as system id, URLs and environment. Every static getter and setter works on the fields of
 * getInstance(), so callers never handle the object itself. It also reads deep-link query
 * parameters from a Uri and lazily loads app/config.json from the assets into an AppConfig with
 * fastjson. setApplicationContext has to run before getAppConfig, because the asset lookup goes
 * through that context.
 */
package com.syrifen.cloudcard.api;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alipay.android.hackbyte.ClassVerifier;
import com.syrifen.cloudcard.api.json.AppConfig;
import com.syrifen.cloudcard.api.json.AppTheme;

import java.io.IOException;
import java.io.InputStream;

public class API {
    /**
     * These are the query-parameter keys read by the getParams* helpers below, and each helper
     * returns null when the Uri lacks its key.
     */
    public static final String BIZ_TYPE = "bizType";
    public static final String BIZ_DATA = "bizData";
    public static final String PARAM_URL = "url";
    public static final String APPID_UPPER = "appId";
    /**
     * SCHEME_PREFIX already ends in '?', so the first parameter follows it directly and later ones
     * are joined with SCHEME_LINKED.
     */
    public static final String SCHEME_PREFIX="//platformapi/startapp?";
    public static final String SCHEME_LINKED="&";
    public static final String ERROR_ACTION="com.syrifen.ERROR";
    public static final String LOGIN_ACTION="com.syrifen.LOGIN";
    public static final String SHARE_ACTION="com.syrifen.SHARE";
    public static String getParamsUrl(Uri uri){
        return uri.getQueryParameter(PARAM_URL);
    }
    public static String getParamsAppId(Uri uri){
        return uri.getQueryParameter(APPID_UPPER);
    }
    public static String getParamsBizType(Uri uri){
        return uri.getQueryParameter(BIZ_TYPE);
    }
    public static String getParamsBizData(Uri uri){
        return uri.getQueryParameter(BIZ_DATA);
    }
    /**
     * The instance is created at class load, so getInstance never returns null and needs no
     * locking; the constructor stays public, but the static accessors use only this instance.
     */
    private static final API api = new API();

    public static API getInstance() {
        return api;
    }

    public API() {
        // The condition is constant false, so the constructor does nothing at runtime and only
        // keeps a compile-time reference to ClassVerifier.
        if (false) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    /**
     * The flag is volatile so that a value set by one thread is visible to others; it stays false
     * until setOK(true) is called.
     */
    private static volatile boolean OK = false;
    //云市民卡的系统id
    public static String SYSTEM_ID="YRZXGVG";
    private static String contactUrl;
    private static String noticeDetailUrl;
    private static String env;
    private ResourceApi resourceApi;

    private RestApi restApi;

    private Application applicationContext;
    /**
     * This caches the result of getAppConfig, and null means it is not loaded yet or the last load
     * failed, so the next call tries again.
     */
    private AppConfig mAppConfig;


    public static ResourceApi getResourceApi() {
        return getInstance().resourceApi;
    }

    public static void setResourceApi(ResourceApi resourceApi) {
        getInstance().resourceApi = resourceApi;
    }

    public static RestApi getRestApi() {
        return getInstance().restApi;
    }

    public static void setRestApi(RestApi restApi) {
        getInstance().restApi = restApi;
    }

    public static void setApplicationContext(Application applicationContext) {
        getInstance().applicationContext = applicationContext;
    }

    public static Application getApplicationContext() {
        return getInstance().applicationContext;
    }

    public static boolean isOK() {
        return OK;
    }

    public static void setOK(boolean OK) {
        API.OK = OK;
    }

    public static void setSystemId(String systemId){
        SYSTEM_ID=systemId;
    }

    public static void setContactUrl(String contacturl) {
        contactUrl = contacturl;
    }

    public static String getContactUrl() {
        return contactUrl;
    }

    public static void setNoticeDetailUrl(String noticeurl) {
        noticeDetailUrl = noticeurl;
    }

    public static String getNoticeDetailUrl() {
        return noticeDetailUrl;
    }

    public static void setEnv(String env) {
        API.env = env;
    }

    public static String getEnv() {
        return env;
    }

    /**
     * Lists the asset directory and compares names exactly. An IOException is printed and, like
     * finding no match, ends in a warning and false.
     */
    private static boolean isFileExists(@NonNull Context context,@NonNull String path, @NonNull String name) {
        boolean exists = false;
        try {
            String[] files = context.getAssets().list(path);
            for (String s : files) {
                if (s.equals(name)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        com.syrifen.cloudcard.api.mpaas.Log.w(TAG, "File not exists " + name + " at " + path);
        return exists;
    }
    private static final String TAG = "API";
    /**
     * Reads the whole asset in one read sized by available(), decodes it with the default charset
     * and parses it as AppConfig. A missing file, a size of 0 or any exception leaves the cache
     * null, and the method returns null.
     */
    public AppConfig getAppConfig(){
        if (api.mAppConfig == null) {
            if (isFileExists(applicationContext,"app", "config.json")) {
                InputStream inputStream = null;
                try {
                    inputStream = applicationContext.getAssets().open("app" + "/" + "config.json");
                    int size = 0;
                    if (inputStream != null) {
                        size = inputStream.available();
                    }
                    if (size > 0) {
                        byte[] buffer = new byte[size];
                        int length = inputStream.read(buffer);
                        String jsonString = new String(buffer);
                        com.syrifen.cloudcard.api.mpaas.Log.i(TAG,jsonString+" "+length);
                        api.mAppConfig = JSON.parseObject(jsonString, AppConfig.class);
                    }
                } catch (Exception e) {
                    com.syrifen.cloudcard.api.mpaas.Log.e(TAG, "getAppConfig fail", e);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return api.mAppConfig;
    }

    /**
     * Always returns null, because no theme is read.
     */
    public AppTheme getAppTheme(){
        return null;
    }
}
