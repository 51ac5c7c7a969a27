/*
 * Base class for the REST layer. It holds the session state: access and refresh tokens, expiry, a
 * refresh counter, a device id and a value map. It also builds one OkHttp client. Call getCache
 * and store the result in mCache before initHttpClient, because the builder reads mCache at that
 * moment. The client's interceptor reads the token field on every request, so setToken changes the
 * Authorization header of later calls without rebuilding the client. Subclasses supply
 * refreshToken.
 */
package com.syrifen.cloudcard.biz.rest;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.syrifen.cloudcard.biz.utils.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The session and the HTTP client under RestUtil: the tokens and their expiry, a map of cached
 * values, and an OkHttp client with a disk cache, the WebView's cookie store (so that
 * RestUtil.clearCookie drops the client's cookies too) and the access token sent as a bearer token.
 */
public abstract class RestBase {
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; OkHttp evicts entries once the disk cache grows past
     * this.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    protected String token;
    protected String refreshToken;
    protected long expiryDate;
    protected int refreshTokenCount;
    protected String mAlipayUuid;
    /**
     * Final and shared by the instance; setDefault empties it, but the map object itself is never
     * replaced.
     */
    protected final Map<String, Object> mDataMap = new HashMap<>();
    /**
     * May be null, in which case the client is built without a disk cache.
     */
    protected Cache mCache;
    protected OkHttpClient client;

    /**
     * Empties the cached values.
     */
    public void setDefault() {
        mDataMap.clear();
    }

    /**
     * Each call opens a new Cache on cacheDir/http. OkHttp expects only one Cache per directory at
     * a time, so keep the first one in mCache.
     */
    public Cache getCache(Context context) {
        return new Cache(new File(context.getCacheDir(), "http"), CACHE_SIZE);
    }

    public void initHttpClient(Context context) {
        // Connections fail after 15 seconds and reads after 30, each with an IOException to the
        // caller.
        client = new OkHttpClient.Builder()
                .cache(mCache)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        for (Cookie cookie : cookies) {
                            // Each cookie is stored in its Set-Cookie form under the response URL,
                            // so WebViews and this client see the same cookies.
                            CookieManager.getInstance().setCookie(url.toString(), cookie.toString());
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = new ArrayList<>();
                        // The WebView store returns only name=value pairs joined by ";", or null
                        // when it has none.
                        String header = CookieManager.getInstance().getCookie(url.toString());
                        if (header != null) {
                            for (String pair : header.split(";")) {
                                // Each pair is parsed against the request URL, so it gets that
                                // host as its domain and default attributes. For example, "a=1;
                                // b=2" yields cookies a and b. Pairs that Cookie.parse rejects
                                // come back null and are skipped.
                                Cookie cookie = Cookie.parse(url, pair.trim());
                                if (cookie != null) {
                                    cookies.add(cookie);
                                }
                            }
                        }
                        return cookies;
                    }
                })
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // With a null or empty token the request goes out unchanged.
                        if (!TextUtils.isEmpty(token)) {
                            // header() replaces any Authorization header the request already had
                            // rather than adding a second one.
                            request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    public String readSysVer() {
        return CommonUtil.readSysVer();
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getToken() {
        return token;
    }

    public String getAppPackageName() {
        // Needs MyRestApplication.setContext to have run first; otherwise the context is null and
        // this throws.
        return MyRestApplication.getInstance().getApplicationContext().getPackageName();
    }

    /**
     * The app's versionName, or "" when the package cannot be read.
     */
    public String getAppPackageInfoVersion() {
        Context context = MyRestApplication.getInstance().getApplicationContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Trades the refresh token for new tokens and returns the new access token, or null when the
     * session is over.
     */
    public abstract String refreshToken(String refreshToken);
}
