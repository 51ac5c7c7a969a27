/*
 * Builds the OkHttp client and the common request parameters used by the SDK's HTTP calls.
 * buildClient wires a custom Dns resolver, application and network logging interceptors, an
 * optional disk cache, a TLS socket factory from the platform's default trust manager, and an
 * in-memory per-host cookie jar. fillCommonParams rebuilds defaultParams from device info, SDK
 * state and the "qrcodelib" shared preferences, and params points at that same map until setParams
 * replaces it. createCache only returns a cache, so cache must be assigned before buildClient for
 * responses to be cached.
 */
package com.syrifen.qrlib.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Log;

import com.syrifen.qrcodesdk.LogUtil;
import com.syrifen.qrcodesdk.QrCodeSdk;
import com.syrifen.qrlib.QRSdk;
import com.syrifen.qrlib.TokenManager;
import com.syrifen.qrlib.json.PhoneInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.ByteString;
import okio.Okio;

public class ApiClient {
    /**
     * Class name with the "com.syrifen." prefix removed, giving "qrlib.http.ApiClient".
     */
    protected static final String TAG = ApiClient.class.getName().replace("com.syrifen.","");
    protected Random random = new Random();
    private Map<String, Object> defaultParams = new ConcurrentHashMap<String, Object>();
    /**
     * Aliases defaultParams, so whatever fillCommonParams writes is what getParams returns until
     * setParams swaps the reference.
     */
    protected Map<String, Object> params = defaultParams;
    protected Cache cache = null;

    private    byte[] key = null;
    private    byte[] iv = new byte[16];
    protected OkHttpClient client;
    /**
     * While this stays null, lookup skips the HTTP DNS query and uses the system resolver.
     */
    private OkHttpClient httpDnsClient;

    // Resolves through the HTTP DNS service when a client for it is set, otherwise through the system resolver.
    private Dns dns =new Dns(){

        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            if (hostname == null) throw new UnknownHostException("hostname == null");
            if(httpDnsClient==null ){ return Dns.SYSTEM.lookup(hostname); }

            List <InetAddress> ips = null;
            // Queries an HTTP DNS endpoint with the host name in the dn parameter; the reply body
            // is expected to be plain text holding one or more dotted-quad addresses.
            HttpUrl url = new HttpUrl.Builder().scheme("http").host("119.29.29.29").addPathSegment("d").addQueryParameter("dn", hostname).build();
            Request request=new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            try {
                Response response = httpDnsClient.newCall(request).execute();
                String body = response.body().string();
                if(LogUtil.isEnable())  Log.i(TAG, hostname+":"+body);
                // A body with ';' separators is a list: each piece shaped like a dotted quad is
                // resolved, so two valid addresses joined by ';' give a two-element list.
                if(body.contains(";")){
                    String[] hosts = body.split(";");
                    ips=new ArrayList<InetAddress>();
                    for(String host:hosts){
                        if(!host.matches("\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b"))continue;
                        ips.add( InetAddress.getByName(host));
                    }
                    // If no piece was usable, the whole body still contains ';' and so fails the
                    // single-address match below, sending the lookup to the system resolver.
                    if(ips.size()>0)return ips;
                }
                // matches() needs the whole body to be one dotted quad, so an empty body or any
                // error text falls back to the system resolver.
                if (!body.matches("\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b")){ return Dns.SYSTEM.lookup(hostname); }

                // getAllByName on an IP literal returns that address without a further network
                // lookup.
                ips =  Arrays.asList(InetAddress.getAllByName(body));
            } catch (IOException e) {
                Log.i(TAG,"HTTP_DNS fail "+e.getMessage());
                return Dns.SYSTEM.lookup(hostname);
            }
            return ips;
        }
    };

    /**
     * ConcurrentHashMap rejects null values, so a null device field throws here; the Throwable is
     * only logged and every key after it is left out of the map.
     */
    private void addDeviceParams(){
        try {
            PhoneInfo phoneParams = QRSdk.getDeviceInfo(QRSdk.getContext());
            defaultParams.put("issueMode", "single");
            defaultParams.put("appType", phoneParams.getApp_type());
            defaultParams.put("appId", phoneParams.getApp_id());
            Log.i("getPublic_key==", phoneParams.getPublic_key());
            defaultParams.put("devId", phoneParams.getDev_id());
            defaultParams.put("keyId", phoneParams.getKey_id());
            defaultParams.put("publicKey", phoneParams.getPublic_key());
            defaultParams.put("appVersion", phoneParams.getApp_version());
            defaultParams.put("osVersion", phoneParams.getOs_version());
            defaultParams.put("sdkVersion", phoneParams.getSdk_version());
            defaultParams.put("phoneModel", phoneParams.getPhone_model());
            defaultParams.put("otherVersion",  "0");
            defaultParams.put("isRoot",  phoneParams.getIsRoot());

        }catch (Throwable e){
            Log.e(TAG,"getDeviceInfo Exception", e);
        }
    }

    /**
     * Clearing first drops keys whose preferences were removed since the last fill, and device
     * params go in before systemInfo because systemInfo reads isRoot.
     */
    protected void fillCommonParams(){
        defaultParams.clear();
        addDeviceParams();

        // These puts are outside any try, so a null cityId or device id throws
        // NullPointerException from the ConcurrentHashMap to the caller.
        defaultParams.put("cityId",QrCodeSdk.cityId);
        defaultParams.put("clientId",TokenManager.getInstance().getDeviceId());
        // Produces "Android ;<model>,<release> ;<isRoot>", with an empty last segment when
        // addDeviceParams failed before storing isRoot.
        defaultParams.put("systemInfo",  "Android ;"+getDeviceModel()+" ;"+(defaultParams.containsKey("isRoot")?defaultParams.get("isRoot"):""));

        SharedPreferences preferences = this.getPreferences();

        // Each stored value is copied only when its key exists, so callers can tell a missing
        // login field from an empty one.
        if (preferences.contains("mobile")){
            defaultParams.put("mobile",  preferences.getString("mobile", ""));
        }
        if (preferences.contains("userId")){
            defaultParams.put("userId",  preferences.getString("userId", ""));
        }
        if (preferences.contains("token")){
            defaultParams.put("token", preferences.getString("token",""));
        }
        if (preferences.contains("auth_code")){
            defaultParams.put("auth_code",  preferences.getString("auth_code", ""));
        }
        if (preferences.contains("userUuid")){
            defaultParams.put("userUuid",  preferences.getString("userUuid", ""));
        }
        if (preferences.contains("identityId")){
            defaultParams.put("identityId",  preferences.getString("identityId", ""));
        }

        if (preferences.contains("cardId")){
            defaultParams.put("cardId",  preferences.getString("cardId", ""));
        }
    }

    protected SharedPreferences getPreferences(){
        // Needs QRSdk to hold a context already; the file is private to the app.
        return QRSdk.getContext().getSharedPreferences("qrcodelib", Context.MODE_PRIVATE);
    }


    /**
     * Only the reference changes, and later fillCommonParams calls still write defaultParams, not
     * the map passed in.
     */
    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    /**
     * Makes http_cache with a download_cache subfolder and returns a 10 MiB (10485760-byte) OkHttp
     * cache in okhttp_cache; any exception yields null, which buildClient treats as no cache.
     */
    protected Cache createCache(){
        Cache _cache = null;
        try {
            File cacheDir = new File(QRSdk.getContext().getCacheDir(), "http_cache");
            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            }
            File picDir = new File (cacheDir, "download_cache");
            if (!picDir.exists()) {
                picDir.mkdir();
            }
            _cache=new Cache(new File(cacheDir ,"okhttp_cache"),10 * 1024 * 1024);
        }catch (Exception e){
            Log.w("Exception", e.getLocalizedMessage(),e);
        }
        return _cache;
    }

    /**
     * Builds the OkHttp client with the DNS resolver, logging interceptors, cache, TLS settings and cookie jar.
     */

    protected void buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.dns(dns);
        // As an application interceptor it sees each call once, including responses served from
        // the cache.
        builder.addInterceptor( new LoggingInterceptor());
        // As a network interceptor it runs only for requests that reach the network, after
        // redirects and cache checks.
        builder.addNetworkInterceptor(new NetworkLogInterceptor());
        if (cache != null)
            builder.cache(cache);
        // If TLS setup throws, the builder keeps OkHttp's default socket factory.
        configureTls(builder);
        builder.cookieJar(new MemoryCookieJar());
        // Each call builds a new client; holders of an earlier client keep using it.
        client = builder.build();


    }

    public void init() {

    }

    public Map<String, Object> getParams() {
        return params;
    }

    private void configureTls(OkHttpClient.Builder builder) {
        try {
            // Initializing with a null KeyStore loads the platform's system trust anchors; the
            // first manager is cast to X509TrustManager because OkHttp needs it with the socket
            // factory.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());

            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (Exception ex) {
            Log.w("Exception", ex.getLocalizedMessage(), ex);
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL + "," + Build.VERSION.RELEASE;
    }

    public static String getVersionName(Context context) {
        // getPackageInfo returns null when the lookup fails, and this dereference then throws
        // NullPointerException.
        return getPackageInfo(context).versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            // GET_SIGNATURES fills pi.signatures, which getAppFingerprint reads.
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS|PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * Returns packageName_versionName_versionCode_sha1hex, where the hash is taken over the
     * Base64-decoded concatenation of the signature strings; any exception, such as missing
     * package info, leaves the empty string.
     */
    public static String getAppFingerprint() {
        String fingerprint = "";
        try {
            Context context = QRSdk.getContext();

            String packageName = context.getPackageName();

            PackageInfo pi = getPackageInfo(context);

            StringBuilder sb = new StringBuilder();
            // A failure reading signatures leaves the builder empty and the fingerprint steps
            // still run.
            try {
                Signature[] signatures = pi.signatures;
                for (Signature sig : signatures) {
                    sb.append(sig.toCharsString());
                }
            } catch (Exception e) {
            }

            ByteString byteString = ByteString.decodeBase64(sb.toString());
            String sig = byteString.sha1().hex();


            fingerprint = new StringBuilder().append(pi.packageName)
                    .append("_").append(pi.versionName)
                    .append("_").append(pi.versionCode)
                    .append("_").append(sig).toString();
        } catch (Exception e) {
        }
        return fingerprint;
    }
    /**
     * Keeps one cookie list per host in memory, replaced wholesale on each save. The store is
     * cleared once it holds more than maxHostCookies hosts: at most 21 hosts accumulate, and the
     * next save to a new host wipes them, leaving one.
     */
    private class MemoryCookieJar implements CookieJar {
        private final int maxHostCookies  ;
        private final Map<String, List<Cookie>> cookieStore =  new ConcurrentHashMap<>();

        private MemoryCookieJar() {
            maxHostCookies= 20;
        }

        @Override
        public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
            if(LogUtil.isEnable())  Log.i(TAG,"Cookie saveFromResponse "+httpUrl);

            if(list != null) {
                if(cookieStore.size()>maxHostCookies){
                    cookieStore.clear();
                }
                // An empty list from a response overwrites the host's stored cookies.
                cookieStore.put(httpUrl.host(),list);
            }

        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl httpUrl) {
            if(LogUtil.isEnable())  Log.v(TAG,"Cookie loadForRequest "+httpUrl.toString().hashCode());
            List<Cookie> cookies = cookieStore.get(httpUrl.host());
            // Unknown hosts get a fresh empty list rather than null.
            return cookies != null ? cookies : new ArrayList<Cookie>();
        }
    }

    private class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            long t1 = System.nanoTime();
            // Hex of the URL hash, shared by both interceptors so their log lines for one request
            // can be matched.
            String id=Integer.toHexString(request.url().hashCode());

            if(LogUtil.isEnable()) {
                // Application interceptors have no connection yet, so chain.connection() is logged
                // as null here.
                Log.i(TAG, String.format(request.method()+" request %s(%s) on %s%n%s", request.url(),id, chain.connection(), request.headers()));
            }

            Response response = chain.proceed(request);
            if (response != null) {
                long t2 = System.nanoTime();
                if(LogUtil.isEnable())  {
                    // Elapsed nanoseconds divided by 1e6 give milliseconds, so 15300000 ns prints
                    // as 15.3ms.
                    String s = String.format("Received response for %s in %.1fms%n%s", id, (t2 - t1) / 1e6d, response.headers());
                    s += "\nResponse  response:          " + response
                            + "\nResponse  cache response:    " + response.cacheResponse()
                            + "\nResponse  network response:  " + response.networkResponse();
                    Log.i(TAG, s);
                }
            }
            return response;
        }
    }

    private class NetworkLogInterceptor implements Interceptor{

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            long t1 = System.nanoTime();
            String id=Integer.toHexString(request.url().hashCode());
            if(LogUtil.isEnable()) {
                Log.i(TAG, String.format("Sending request %s on %s%n%s", id, chain.connection(), request.headers()));
                // Non-GET bodies are written into an in-memory buffer just for logging; a request
                // without a body throws and the empty catch skips the body line.
                if(!"GET".equals(request.method())) {
                    try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        BufferedSink sink = Okio.buffer(Okio.sink(baos));
                        request.body().writeTo(sink);
                        sink.flush();
                        // baos.toString() decodes with the platform default charset.
                        Log.i(TAG, id + " / " + baos.toString());
                    } catch (Exception e) {
                    }
                }
            }

            Response response = chain.proceed(request);
            if(response!=null) {
                long t2 = System.nanoTime();
                if(LogUtil.isEnable()) Log.i(TAG, String.format("Received response for %s in %.1fms%n%s", id, (t2 - t1) / 1e6d, response.headers()));
            }
            return response;
        }
    }
}
