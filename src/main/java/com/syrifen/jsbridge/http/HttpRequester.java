/*
 * Performs synchronous HTTP GET, POST and PUT calls with OkHttp and returns the response body as a
 * string. The constructor reads an optional HTTP DNS server from the app's manifest metadata. It
 * then builds, in order: a resolver that asks that server for a host's IPv4 addresses and falls
 * back to system DNS, a 10 MiB disk cache, a DNS client sharing that cache, and finally the main
 * client. The main client chains a logging interceptor, a network body logger, the cache, the
 * platform trust store and an in-memory cookie jar. get() and post() both go through send(), which
 * turns any non-2xx status into an IOException.
 */
package com.syrifen.jsbridge.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpDate;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

/**
 * 发送http请求工具类.
 */
public class HttpRequester {

    /**
     * Server clock minus local clock in milliseconds, refreshed by send() from each response's
     * Date header; for example, a server 1500 ms ahead gives 1500.
     */
    private long timeOffset;

    private static final MediaType JSON_MEDIA_TYPE
            = MediaType.parse("application/json; charset=utf-8");

    protected final boolean enabled = true;
    protected OkHttpClient client;
    protected Map<String, Object> attributes = new ConcurrentHashMap<>();
    /**
     * Shared by the main client and the DNS client. It stays null when the cache cannot be set up,
     * and both clients then run uncached.
     */
    protected Cache httpCache = null;
    /**
     * Handed to the main client by initClient(). It resolves through dnsServer once dnsClient
     * exists, and through system DNS otherwise.
     */
    private Dns dnsResolver;

    // 用于HTTP DNS查询的客户端
    private OkHttpClient dnsClient;

    // HTTP DNS server; the manifest's com.syrifen.httpdns points it elsewhere
    private String dnsServer = "http://119.29.29.29/d";

    /**
     * Package-private, so instances come from HttpPlugin.initialize(). The order below matters:
     * the cache must exist before getDnsClient() so the DNS client can share it, and dnsResolver
     * must exist before initClient() gives it to the builder.
     */
    HttpRequester(Context applicationContext) {
        try {
            Bundle metaData = applicationContext.getPackageManager().getApplicationInfo(
                    applicationContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Without metadata, or without this key, the built-in dnsServer value is kept. A
            // NameNotFoundException is only logged, and the default likewise stays.
            if (metaData != null && metaData.getString("com.syrifen.httpdns") != null) {
                dnsServer = metaData.getString("com.syrifen.httpdns");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("Exception", e.getLocalizedMessage(), e);
        }

        initDnsResolver();

        httpCache = createHttpCache(applicationContext);

        getDnsClient();

        initClient();
    }

    private Cache createHttpCache(Context applicationContext) {
        Cache cache = null;

        if (applicationContext != null) {
            try {
                // External app storage is preferred. getExternalFilesDir returns null when that
                // storage is unavailable, so internal files storage is used instead.
                File httpCacheDirectory = applicationContext.getExternalFilesDir("http_cache");
                if (httpCacheDirectory == null) {
                    httpCacheDirectory = applicationContext.getFilesDir();
                }

                // The maximum size is 1024 * 10 * 1024 = 10,485,760 bytes, that is 10 MiB.
                cache = new Cache(new File(httpCacheDirectory, "okhttp_cache"), 1024 * 10 * 1024);
            } catch (Exception e) {
                Log.w("Exception", e.getLocalizedMessage(), e);
            }
        }
        return cache;
    }

    /**
     * 初始化网络请求客户端.
     */
    protected void initClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Only the read timeout is changed, to 9 seconds; connect and write keep OkHttp's
        // defaults.
        builder.readTimeout(9, TimeUnit.SECONDS);
        builder.dns(dnsResolver);

        // Log信息拦截器
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor();
        builder.addInterceptor(loggingInterceptor);

        NetworkLogInterceptor networkLogInterceptor = new NetworkLogInterceptor();
        // Added as a network interceptor, so it runs only for calls that reach the server, not for
        // answers served from httpCache.
        builder.addNetworkInterceptor(networkLogInterceptor);

        if (httpCache != null) {
            builder.cache(httpCache);
        }

        // SSL配置
        configureSsl(builder);

        // Cookie 管理
        builder.cookieJar(new MemoryCookieJar());

        client = builder.build();
    }

    /**
     * 配置Ssl
     *
     * @param builder
     */
    private void configureSsl(OkHttpClient.Builder builder) {
        try {
            // Use the platform's default trust managers
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificate
            // authorities.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());

            // The first trust manager is taken as the X509 one. On any failure the exception is
            // logged and the builder keeps OkHttp's default SSL setup.
            builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]);
        } catch (Exception e) {
            Log.w("Exception", e.getLocalizedMessage(), e);
        }
    }

    private void initDnsResolver() {
        dnsResolver = new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                if (hostname == null) throw new UnknownHostException("hostname == null");

                List<InetAddress> inetAddressList;

                // Falls back to the system resolver when no DNS client has been built yet.
                if (dnsClient == null) {
                    inetAddressList = Dns.SYSTEM.lookup(hostname);
                } else {
                    // The query is dnsServer with the host added as the dn parameter, e.g.
                    // ...?dn=example.com.
                    HttpUrl dnsUrl = HttpUrl.parse(dnsServer).newBuilder()
                            .addQueryParameter("dn", hostname)
                            .build();
                    Request request = new Request.Builder()
                            .url(dnsUrl)
                            .get()
                            .build();
                    try {
                        // dnsClient has no custom resolver, so a dnsServer given as an IP literal
                        // needs no lookup. Its replies may be served from the shared cache for ten
                        // minutes.
                        Response resp = dnsClient.newCall(request).execute();
                        String result = resp.body().string();
                        Log.i("HttpUtil", hostname + ":" + result);

                        if (result.contains(";")) {
                            String[] hostArrays = result.split(";");
                            inetAddressList = new ArrayList<>();
                            for (String host : hostArrays) {
                                if (host.matches("\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b")) {
                                    inetAddressList.add(InetAddress.getByName(host));
                                }
                            }

                            if (inetAddressList.size() > 0) return inetAddressList;
                        }

                        if (!result.matches("\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b")) {
                            inetAddressList = Dns.SYSTEM.lookup(hostname);
                        } else {
                            // getAllByName on an IP literal does no network lookup and returns
                            // just that address.
                            InetAddress[] inetAddressarr = InetAddress.getAllByName(result);
                            inetAddressList = Arrays.asList(inetAddressarr);
                        }
                    } catch (IOException e) {
                        // An IOException from the HTTP DNS call, such as a timeout, also falls
                        // back to system DNS.
                        Log.i("HttpUtil", "HTTP_DNS fail " + e.getMessage());
                        inetAddressList = Dns.SYSTEM.lookup(hostname);
                    }

                }
                return inetAddressList;
            }
        };
    }

    /**
     * Synchronized and lazy, so at most one DNS client is created. The interceptor overwrites
     * Cache-Control on each DNS reply with max-age=600, so with httpCache set a host's answer is
     * reused for 10 minutes instead of asking the server again.
     */
    private synchronized OkHttpClient getDnsClient() {
        if (dnsClient == null) {
            OkHttpClient.Builder dnsClientBuilder = new OkHttpClient.Builder()
                    .addNetworkInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Response originalResponse = chain.proceed(chain.request());
                            Log.i("HttpUtil", "Dns:" + originalResponse);

                            return originalResponse.newBuilder()
                                    .header("Cache-Control", "max-age=" + (10 * 60)) // 默认缓存十分钟
                                    .build();
                        }
                    });

            if (this.httpCache != null) {
                dnsClientBuilder.cache(httpCache); // 使用共享httpCache
            }
            dnsClient = dnsClientBuilder.build();
        }

        return dnsClient;
    }

    /**
     * get请求url, url地址中不带?后面的query参数
     */
    public String get(String url) throws IOException {
        // Passes null as data. buildQueryString then returns an empty string, so the URL is sent
        // with a trailing "?".
        return send(url, 0, null);
    }

    /**
     * post提交json
     */
    public String post(String url, String json) throws IOException {
        return send(url, 1, json);
    }

    /**
     * 同步访问url上的位置
     *
     * @param url      服务器地址
     * @param method   get 0, post 1, put 2 请求方法
     * @param jsonData 请求的json数据
     * @return 返回的数据
     * @throws IOException 请求失败时抛出
     */
    public String send(String url, int method, String jsonData) throws IOException {
        Log.i("HttpUtil", "sendData " + method + " " + url + " " + jsonData + " end");

        Request.Builder builder = new Request.Builder()
                .addHeader("User-Agent", "Android Mobile");

        // Code 0 is GET and 2 is PUT. Every other value, including 1, falls to the default branch
        // and is sent as POST.
        switch (method) {
            case 0: {
                // GET is the only method given this CacheControl. With a max-age of 3 seconds, a
                // cached response up to 3 seconds old can answer a repeat of the same URL.
                CacheControl control = new CacheControl.Builder()
                        .maxAge(3, TimeUnit.SECONDS)
                        .build();

                // jsonData becomes sorted query parameters; for example, {"b":2,"a":1} gives
                // url?a=1&b=2.
                builder.url(url + "?" + this.buildQueryString(jsonData))
                        .cacheControl(control)
                        .get();
            }
            break;
            case 2: {
                builder.url(url)
                        .put(RequestBody.create(JSON_MEDIA_TYPE, jsonData));
            }
            break;
            default: {
                builder.url(url)
                        .post(RequestBody.create(JSON_MEDIA_TYPE, jsonData));
            }
            break;
        }
        Request request = builder.build();

        // execute() blocks the calling thread until the response headers arrive or the call fails
        // with an IOException.
        final Response response = this.client.newCall(request).execute();

        String dateStr = response.header("Date");
        // A present Date header refreshes timeOffset on every response, whether or not it
        // succeeded.
        if (!TextUtils.isEmpty(dateStr)) {
            Date date = HttpDate.parse(dateStr);
            timeOffset = date.getTime() - System.currentTimeMillis();
        }

        if (!response.isSuccessful()) {
            Log.w("HttpUtil", "post response fail " + response.code());
            // The body is closed before throwing so the connection can be released. The caller
            // learns the status only through the exception message.
            response.body().close();
            throw new IOException("Unexpected code " + response);
        }

        // string() reads the whole body into memory, decoding it with the charset from its
        // Content-Type.
        String jsonResp = response.body().string();
        Log.i("HttpUtil", "post response body = " + jsonResp);
        response.body().close();
        return jsonResp;
    }

    /**
     * 将json参数按key排序后转换为用"&"连接的请求参数字符串
     */
    public String buildQueryString(String jsonData) {
        StringBuilder sb = new StringBuilder();
        try {
            JSONObject params = JSON.parseObject(jsonData);
            Set<Map.Entry<String, Object>> entrys = params.entrySet();
            // Keys are collected and sorted so the same data gives the same query string whatever
            // the JSON field order.
            List<String> keys = new ArrayList<>();
            for (Map.Entry<String, Object> entry : entrys) {
                keys.add(entry.getKey());
            }
            Collections.sort(keys);

            for (String key : keys) {
                String value = params.getString(key);
                if (sb.length() > 0) {
                    sb.append("&");
                }
                // URLEncoder uses form encoding, so a space becomes "+"; for example, key "a b"
                // with value "x/y" gives a+b=x%2Fy.
                sb.append(URLEncoder.encode(key, "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            }
        } catch (Exception e) {
            // Any failure, including unparsable or null jsonData, is logged, and the pairs
            // appended so far are returned, possibly an empty string.
            Log.w("Exception", e.getLocalizedMessage(), e);
        }

        String result = sb.toString();
        Log.i("HttpUtil", "JsonToRequestParams result : " + result);
        return result;
    }

    /**
     * Application-level interceptor: it sees every call, including those answered from the cache,
     * and logs whether the response came from the cache or the network.
     */
    private class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            long t1 = System.nanoTime();
            String requestLogId = Integer.toHexString(request.url().hashCode());

            // chain.connection() is null at this level, because application interceptors run
            // before a connection is chosen.
            Log.i("Interceptor", String.format(request.method() + " request %s(%s) on %s%n%s",
                    request.url(), requestLogId, chain.connection(), request.headers()));

            Response response = chain.proceed(request);
            if (response != null) {
                long t2 = System.nanoTime();

                // Elapsed nanoseconds are divided by 1e6 to give milliseconds; for example,
                // 12,345,678 ns prints as 12.3ms.
                Log.i("Interceptor", String.format("Received response for %s in %.1fms%n%s",
                        requestLogId, (t2 - t1) / 1e6d, response.headers())
                        + "\nResponse "
                        + " response:          " + response
                        + "\nResponse "
                        + " cache response:    " + response.cacheResponse()
                        + "\nResponse "
                        + " network response:  " + response.networkResponse());
            }
            return response;
        }
    }

    /**
     * Holds cookies in memory only, one list per host name, so they are lost when the process
     * ends. Each response's list replaces the earlier list for that host rather than merging with
     * it.
     */
    private class MemoryCookieJar implements CookieJar {
        private final Map<String, List<Cookie>> cookieStore = new ConcurrentHashMap<>();
        private final int maxCookieHosts = 20;

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            Log.i("HttpUtil", "Cookie saveFromResponse " + url);

            if (cookies != null) {
                // The size is checked before inserting, so up to 21 hosts are held. The next save
                // after that wipes every host's cookies.
                if (cookieStore.size() > maxCookieHosts) {
                    cookieStore.clear();
                }

                cookieStore.put(url.host(), cookies);
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            Log.v("HttpUtil", "Cookie loadForRequest " + url.toString().hashCode());

            List<Cookie> cookies = cookieStore.get(url.host());
            // OkHttp needs a non-null list, so a host with no cookies gets an empty one.
            return cookies != null ? cookies : new ArrayList<Cookie>();
        }
    }

    private class NetworkLogInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            long t1 = System.nanoTime();

            String requestLogId = Integer.toHexString(request.url().hashCode());

            Log.i("NetworkInterceptor",  String.format("Sending request %s on %s%n%s",
                    requestLogId, chain.connection(), request.headers()));

            // Bodies of non-GET requests are copied into a byte buffer and logged as text.
            // Failures here are swallowed, so logging never stops the request.
            if (!"GET".equals(request.method())) {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    Sink sink = Okio.sink(out);
                    BufferedSink buffer = Okio.buffer(sink);
                    request.body().writeTo(buffer);
                    buffer.flush();
                    Log.i("NetworkInterceptor", requestLogId + " / " + out.toString());
                } catch (Exception _e) {
                }
            }

            Response response = chain.proceed(request);
            if (response != null) {
                long t2 = System.nanoTime();

                Log.i("NetworkInterceptor", String.format("Received response for %s in %.1fms%n%s",
                        requestLogId, (t2 - t1) / 1e6d, response.headers()));
            }

            return response;
        }
    }
}
