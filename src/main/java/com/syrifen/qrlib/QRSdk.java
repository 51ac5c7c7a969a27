/*
 * Static entry point of the QR code SDK. It sets up the local database and background service,
 * reports device and key data, hands out QR tokens, and opens the card-detail, QR and login
 * screens. getDeviceInfo must run first, because it is the only place that sets the context and
 * opens the greenDAO session; getContext, getQRCode, inactiveDevice and logout depend on both.
 * Login state, card data and URL parameters live in the SessionManager singleton, reached as
 * QRSdkApi through getSdkApi. Tokens come from TokenManager and keys from CryptoManager. The
 * screen launchers first check the context and the network, returning 104 or 101, and run any
 * syncing on an AsyncTask before choosing a screen.
 */
package com.syrifen.qrlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.syrifen.cloudcard.LogService;
import com.syrifen.qrcodesdk.LogUtil;
import com.syrifen.qrcodesdk.QrCodeConfig;
import com.syrifen.qrcodesdk.QrCodeSdk;
import com.syrifen.qrcodesdk.QrcodeActivity;
import com.syrifen.qrcodesdk.WebViewActivity;
import com.syrifen.qrlib.crypto.CryptoManager;
import com.syrifen.qrlib.crypto.DeviceInfo;
import com.syrifen.qrlib.crypto.KeyStoreManager;
import com.syrifen.qrlib.crypto.PemKeys;
import com.syrifen.qrlib.crypto.TaskExecutor;
import com.syrifen.qrlib.greendao.gen.DaoMaster;
import com.syrifen.qrlib.greendao.gen.DaoSession;
import com.syrifen.qrlib.greendao.gen.UserDao;
import com.syrifen.qrlib.http.SessionManager;
import com.syrifen.qrlib.json.PhoneInfo;
import com.syrifen.qrlib.table.User;

import java.net.URLEncoder;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.ByteString;

import org.greenrobot.greendao.query.QueryBuilder;

public class QRSdk {
    /**
     * Class name with the leading package prefix removed, so log lines carry "qrlib.QRSdk".
     */
    private static final String TAG = QRSdk.class.getName().replace("com.syrifen.", "");
    /**
     * Result codes put under "ret" by getQRCode; getLocalRetCodeMessage turns most of them into a
     * user-facing message.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_IMEI_FAIL = 900101;
    public static final int CODE_NET_DISCONNECTED = 900102;
    public static final int CODE_NET_TIMEOUT = 900103;
    public static final int CODE_TOKEN_COUNT_LIMIT = 900104;
    public static final int CODE_PUBKEY_FAIL = 900105;
    public static final int CODE_ROOT_FAIL = 900106;
    public static final int CODE_NET_CONNECT_FAIL = 900107;
    public static final int CODE_DECRYPT_FAIL = 900108;
    public static final int CODE_LOGIN_STATE_FAIL = 900403;
    public static final int CODE_DEVICE_INACTIVE = 900205;
    public static final int CODE_ACCOUNT_INACTIVE = 900204;
    public static final int CODE_ACCOUNT_BAL_LOW = 900206;
    public static final int CODE_ACCOUNT_LIMIT = 900207;
    public static final int CODE_ACCOUNT_CLOSED = 900208;
    public static final int CODE_CP_STOP = 900209;
    public static final int CODE_ACCOUNT_CLOSEING = 900210;
    public static final int CODE_ACCOUNT_CLOSED_FAIL = 900211;
    public static final int CODE_SYSTEM_FAIL = 900500;
    public static final int UNKNOW = -1;


    public static final int EDIT_NAME = 1;
    public static final int EDIT_CARDID = 2;
    public static final int EDIT_PHONE = 3;

    /**
     * Copied into sdk_version of the PhoneInfo built by getDeviceInfo.
     */
    public static final String SDK_VERSION = "2.1.1";
    /**
     * Assigned only inside getDeviceInfo, which makes that call a precondition for everything that
     * goes through getContext.
     */
    private static Context sContext;
    private static QRSdk instance;

    /**
     * Optional custom login screen. When it is set, both login starters launch it instead of the
     * built-in web login page.
     */
    private static Intent sLoginIntent = null;
    private static Intent sQrcodeIntent;

    private static boolean mReqList = false;
    /**
     * Defaults that setBalLimit replaces together.
     */
    private static int mLimit = 1000;
    private static int mBase = 100;

    static {
        // Created eagerly, so getInstance never returns null and getDeviceInfo always has an
        // object to lock on.
        instance = new QRSdk();
        support = false;
    }

    /**
     * greenDAO objects opened by setDatabase. They stay null until the first getDeviceInfo call,
     * so getDaoSession and getDb return null before then.
     */
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private DaoMaster.DevOpenHelper mHelper;
    private SQLiteDatabase db;
    private static boolean sLogEnable = false;
    private QRSdkApi qrSdkApi;
    private static boolean support ;

    public static Context getContext() {
        // Throws instead of returning null when getDeviceInfo has not yet stored a context.
        if (sContext == null)
            throw new NullPointerException("Must call QrCodeSdk.install(Context context,int env)  on Application onCreate() first");
        return sContext;
    }

    public static void setBalLimit(int limit, int base) {
        mLimit = limit;
        mBase = base;
    }

    public static void setMap(Map<String, Object> map) {
        // These parameters are what startCardDetail and the web login builders read: cityId,
        // auth_code, mobile, clientId and appId.
        SessionManager.getInstance().setParams(map);
    }

    public static Map<String, Object> getMap() {
        return SessionManager.getInstance().getParams();
    }

    public QRSdkApi getSdkApi() {
        // Lazily binds the SessionManager singleton as the API implementation; later calls reuse
        // the cached reference.
        if (qrSdkApi == null) {
            qrSdkApi = SessionManager.getInstance();
        }
        return qrSdkApi;
    }

    /**
     * Sets up the SDK on the first call, then returns device, app and key details. Returns null
     * when neither a certificate nor a public key is available, even after hasKey.
     */
    public static PhoneInfo getDeviceInfo(Context context) {
        // First-call setup. sContext is assigned last, so the database is open and the service
        // started before getContext stops throwing.
        if (sContext == null) {
            synchronized (instance) {
                instance.setDatabase(context);
                // 启动返回结果处理服务
                {
                    Intent intent = new Intent(context, QService.class);
                    intent.setAction("com.syrifen.qrlib.action.start");
                    context.startService(intent);
                    // LogService starts only if logging was enabled before this first call, so
                    // setLog(true) has to come earlier to get it.
                    if (LogUtil.isEnable()) {
                        context.startService(new Intent(context, LogService.class));
                    }
                }
                sContext = context;
            }
        }
        CryptoManager cryptoManager = CryptoManager.getInstance(context);
        Certificate certificate = cryptoManager.getCertificate();
        PublicKey publicKey = cryptoManager.getPublicKey();

        // The certificate is preferred. When neither key form exists, hasKey is asked; on success
        // the certificate is read again, and the bare public key is used only if there is still no
        // certificate.
        if (certificate == null && publicKey == null) {
            boolean ret = cryptoManager.hasKey(context);
            Log.i(TAG, "generateRASKey result=" + ret);
            if (ret) {
                certificate = cryptoManager.getCertificate();
                if (certificate == null) {
                    publicKey = cryptoManager.getPublicKey();
                }
            }
        }
        if (certificate == null && publicKey == null) {
            Log.e(TAG, "no key available");
            return null;
        }

        // The certificate's key wins over the bare public key, matching the PEM choice further
        // down.
        byte[] keyEnc = certificate != null ? certificate.getPublicKey().getEncoded() : publicKey.getEncoded();
        String keyid = ByteString.of(keyEnc).hex();
        // The key id is the last 8 hex characters, which is the last 4 bytes of the encoded key.
        // For example, an encoding ending in bytes 1A 2B 3C 4D gives "1a2b3c4d".
        keyid = keyid.substring(keyid.length() - 8);
        PhoneInfo phoneInfo = new PhoneInfo();
        phoneInfo.setSdk_version(SDK_VERSION);
        phoneInfo.setApp_type("app");
        phoneInfo.setApp_id(QrCodeSdk.appId);
        phoneInfo.setApp_version(SessionManager.getVersionName(context));
        // check the platform version and device phone model
        phoneInfo.setOs_version(SessionManager.getDeviceModel());
        phoneInfo.setPhone_model(Build.MODEL);
        phoneInfo.setOther_version(SessionManager.getAppFingerprint());
        phoneInfo.setKey_id(keyid);
        // Stores a PEM certificate when one exists, otherwise the PEM public key.
        phoneInfo.setPublic_key(certificate != null ? PemKeys.certificateToPem(certificate) : PemKeys.publicKeyToPem(publicKey));
        Log.i("get==phoneInfo==", phoneInfo.getPublic_key());
        phoneInfo.setIsRoot(KeyStoreManager.getRootState());

        TokenManager tokenManager = TokenManager.getInstance();
        // first of all, need init the tokenManager;
        tokenManager.init(context);
        String deviceId = tokenManager.getDeviceId();
        // getContext cannot throw here, because sContext was set either in this call or in an
        // earlier one.
        phoneInfo.setImei(DeviceInfo.getImei(getContext()));
        phoneInfo.setDev_id(deviceId);

        // Runs on TaskExecutor so the PhoneInfo is returned without waiting for getElapsedOffset.
        // Nothing happens when the user is not logged in.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (SessionManager.getInstance().isLogin()) {
                    SessionManager.getInstance().getElapsedOffset();
                }
            }
        });

        return phoneInfo;
    }


    /**
     * 设置是否开启调试状态
     * @param isEnable
     */
    public static void setLog(boolean isEnable) {
        LogUtil.setEnable(isEnable);
        // Also switches greenDAO's SQL query logging through QueryBuilder.LOG_SQL.
        QueryBuilder.LOG_SQL = isEnable;
    }

    /**
     * 设置接口请求域名和端口号
     *
     * @param _https  协议 true为https，false为http
     * @param baseUrl 服务器地址
     * @param port    服务器端口
     */
    public static void setHost(boolean _https, String baseUrl, int port) {
        // Delegates to QrCodeConfig.setHost, which rebuilds baseUrl, so URLs built afterwards use
        // the new scheme, host and port.
        QrCodeConfig.setHost(_https, baseUrl, port);
    }

    /**
     * 设置系统标识
     *
     * @param systemId
     */
    public static void setSystemId(String systemId) {
        QrCodeConfig.setSystemId(systemId);
    }

    /**
     * 清除本地缓存
     */
    public static int inactiveDevice() {
        Log.i(TAG, "inactiveDevice");

        // Order: token state is reset, stored tokens are cleared, then hasKey is called on the key
        // store. The hasKey result is ignored and CODE_SUCCESS is always returned.
        TokenManager.getInstance().reset();
        QRSdk.disableToken();// 删除所有已生成的二维码
        CryptoManager.getInstance(getContext()).hasKey(getContext());

        return QRSdk.CODE_SUCCESS;
    }

    /**
     * 删除当前帐号，用来切换登陆帐号
     */
    public static int logout() {
        Log.i(TAG, "logout");
        QRSdk.inactiveDevice();// 清除本地缓存,和设备有关
        // Needs the DAO session opened by getDeviceInfo. Clears the locally stored orders after
        // the device-side data is gone.
        QRSdk.getInstance().getDaoSession().getOrderBeanDao().deleteAll();// 删除交易缓存
        return QRSdk.CODE_SUCCESS;
    }

    /**
     * @return Map<String, Object>
     * <p>
     * key为qrcode的值表示当前二维码
     * key为ret的值表示返回错误码
     * key为exp的值表示刷新频率(单位为：秒)
     */
    public static Map<String, Object> getQRCode() {
        // Can block the calling thread for up to 30 seconds when a token must be fetched, so it
        // should not be called where such a stall matters, such as the UI thread.
        Log.d(TAG, "get ...");
        // lock and done let the worker signal completion. done covers a worker that finishes
        // before the caller reaches wait, so its notify is not lost.
        final Object lock = new Object();
        final boolean[] done = {false};

        Map<String, Object> ret = null;
        boolean isNetAvailable = DeviceInfo.isNetworkAvailable(getContext());
        TokenManager tokenManager = TokenManager.getInstance();
        SessionManager sessionManager = SessionManager.getInstance();
        long timeOffset = sessionManager.getTimeOffset();
        long elasped ;
        // The time passed to getToken is the stored offset plus elapsedRealtime when an offset is
        // known. For example, an offset of 1,000,000 ms plus 5,000 ms of uptime gives 1,005,000.
        // Otherwise wall-clock time is used.
        if(timeOffset > 0){
            elasped = timeOffset + SystemClock.elapsedRealtime();
        }else{
            timeOffset = sessionManager.getTimeOffset();
            if(timeOffset > 0){
                elasped = timeOffset + SystemClock.elapsedRealtime();
            }else{
                elasped = System.currentTimeMillis();
            }
        }
        // Reset so that an error code left by an earlier call is not reported for this one.
        tokenManager.setErrorCode(UNKNOW);
        // Tokens held for an inactive card are dropped, which forces the fetch path below when the
        // device is online.
        if (!SessionManager.getInstance().isCardActive()) {
            disableToken();// 刷新后本地无token
        }
        String token = tokenManager.getToken(elasped, 10);
        // When offline with no token, the fetch is skipped and the result is
        // CODE_NET_DISCONNECTED.
        if (token == null && isNetAvailable) {// 没有token且有网络
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // countTask is 10 (Math.min(12, 10)) when Android KeyStore is supported,
                        // and 1 otherwise.
                        int countTask = isAndroidKeyStoreSupport() ? Math
                                .min(12, 10)
                                : 1;
                        TokenManager.getInstance().handleTokenResult(false, countTask);
                    } catch (Exception e) {
                        Log.e(TAG, "handleActionGetToken err", e);
                    }
                    // get next token
                    synchronized (lock) {
                        // Runs after the catch, so the waiting caller is released even when
                        // handleTokenResult throws an Exception.
                        done[0] = true;
                        lock.notify();
                    }
                }
            });

            synchronized (lock) {
                try {
                    if (!done[0]) {
                        // Timed wait of 30000 ms. If the worker is still running after that, the
                        // method goes on and retries getToken with whatever is stored.
                        lock.wait(30000L);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            //再次尝试获取token
            timeOffset = sessionManager.getTimeOffset();
            // The time is recomputed because the fetch may have changed the offset, and up to 30
            // seconds have passed.
            if(timeOffset > 0){
                elasped = timeOffset + SystemClock.elapsedRealtime();
            }else{
                elasped = System.currentTimeMillis();
            }
            token = tokenManager.getToken(elasped, 10);
        }

        ret = new HashMap<String, Object>();
        // A non-empty token gives CODE_SUCCESS. Offline gives CODE_NET_DISCONNECTED. Online,
        // TokenManager's error code is used unless it is CODE_SUCCESS, in which case UNKNOW stays.
        // For example, online with no token and error 900104 returns 900104.
        int retCode = isNetAvailable ? UNKNOW : CODE_NET_DISCONNECTED;
        if (!TextUtils.isEmpty(token)) {
            retCode = CODE_SUCCESS;
            ret.put("qrcode", token);
        } else {
            if (isNetAvailable && tokenManager.getErrorCode() != CODE_SUCCESS) {
                retCode = tokenManager.getErrorCode();
            }
        }
        ret.put("ret", retCode);
        // exp is fixed at 60 and does not depend on the token.
        ret.put("exp", 60);

        Log.i(TAG, "ret=" + retCode);
        return ret;
    }

    /**
     * 删除所有已存在token
     */
    public static void disableToken() {
        TokenManager.getInstance().clearTokens();
        Log.i(TAG, "delete token");
    }

    /**
     * 是否支持采集系统信息（rsa or androidkeysotre）
     *
     * @return
     */
    public static boolean isSupport() {
        // Only reads keys that already exist. Unlike getDeviceInfo it never calls hasKey, so it
        // returns false while no key has been set up.
        CryptoManager cryptoManager = CryptoManager.getInstance(getContext());
        Certificate certificate = cryptoManager.getCertificate();
        PublicKey publicKey = cryptoManager.getPublicKey();
        boolean deviceSupport = false;
        if (certificate != null || publicKey != null) {
            deviceSupport = true;
        }
        return deviceSupport;
    }

    /**
     * 是否是 Android KeyStore 系统
     *
     * @return
     */
    public static boolean isAndroidKeyStoreSupport() {
        return CryptoManager.getInstance(getContext()).isKeyStoreSupported();
    }

    /**
     * 根据SDK错误码获取对应的提示
     *
     * @param code
     * @return
     */
    public static String getLocalRetCodeMessage(int code) {
        // Codes without a case, such as CODE_ACCOUNT_CLOSEING, leave codeMsg empty. UNKNOW's
        // message includes the code, giving "(-1)".
        String codeMsg = "";
        switch (code) {
            case CODE_SUCCESS:
                codeMsg = "成功";
                break;
            case UNKNOW:
                codeMsg = "未知错误(" + code + ")";
                break;
            case CODE_IMEI_FAIL:
                codeMsg = "读取IMIE失败,请赋予读取手机状态权限";
                break;
            case CODE_NET_DISCONNECTED:
                codeMsg = "无网络连接，请检查网络设置";
                break;
            case CODE_NET_TIMEOUT:
                codeMsg = "网络超时,请稍后再试";
                break;
            case CODE_TOKEN_COUNT_LIMIT:
                codeMsg = "余额不足，请充值";
                break;
            case CODE_PUBKEY_FAIL:
                codeMsg = "公钥错误";
                break;
            case CODE_ROOT_FAIL:
                codeMsg = "系统已经被root,安全存在风险";
                break;
            case CODE_NET_CONNECT_FAIL:
                codeMsg = "网络连接异常,请稍后再试";
                break;
            case CODE_DEVICE_INACTIVE:
                codeMsg = "设备未激活";
                break;
            case CODE_ACCOUNT_INACTIVE:
                codeMsg = "未开通成功";
                break;
            case CODE_ACCOUNT_BAL_LOW:
                codeMsg = "账户余额不足";
                break;
            case CODE_ACCOUNT_LIMIT:
                codeMsg = "账户受限制";
                break;
            case CODE_ACCOUNT_CLOSED:
                codeMsg = "已经退卡";
                break;
            case CODE_CP_STOP:
                codeMsg = "二维码停用";
                break;
            case CODE_ACCOUNT_CLOSED_FAIL:
                codeMsg = "退卡失败";
                break;
            case CODE_SYSTEM_FAIL:
                codeMsg = "系统繁忙！请稍后再试";
                break;
            case CODE_LOGIN_STATE_FAIL:
                codeMsg = "登录状态异常！请返回重新进入";
                break;
        }
        return codeMsg;
    }

    public static QRSdk getInstance() {
        return instance;
    }

    private void setDatabase(Context context) {
        // Opens or creates qrcode-db through greenDAO's DevOpenHelper, which drops and recreates
        // all tables when the schema version changes. One session is built and reused through
        // getDaoSession.
        mHelper = new DaoMaster.DevOpenHelper(context, "qrcode-db", null);
        db = mHelper.getWritableDatabase();
        mDaoMaster = new DaoMaster(db);
        mDaoSession = mDaoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public void test() {
        UserDao userDao = getDaoSession().getUserDao();
        User user = new User();
        userDao.insert(user);
        userDao.deleteByKey(0l);
        userDao.update(new User());
        List<User> users = userDao.loadAll();
        String s = "";
        for (int i = 0; i < users.size(); i++) {
            s += users.get(i).getName() + ",";
        }

        Log.i("tag", "查询全部数据==>" + s);
    }

    public static void setLoginIntent(Intent i) {
        // Replaces the custom login intent; null brings back the built-in web login.
        sLoginIntent = i;
    }

    public static Intent getLoginIntent() {
        return sLoginIntent;
    }

    /**
     * Stores the login data, then returns the public-key sync result. When the web page type is
     * NO_CARD, PAGE_RECHARGE or PAGE_DETAIL, it returns -8 and no sync happens.
     */
    public int saveLogin(String mobile, String authCode, String clientId) {
        getSdkApi().saveLoginInfo(mobile, authCode, clientId);
        if (WebViewActivity.PAGE_TYPE.equals("NO_CARD") || WebViewActivity.PAGE_TYPE.equals("PAGE_RECHARGE") || WebViewActivity.PAGE_TYPE.equals("PAGE_DETAIL")) {
            return -8;
        }
        return getSdkApi().syncPublicKey();
    }

    /**
     * 打开卡详情页面
     */
    public static void startCardDetail(Context context, String detailRouter) {
        Intent detailIntent = new Intent(context, WebViewActivity.class);
        try {
            String loginUrl = QrCodeConfig.getLoginUrl();
            // detailRouter is appended to the template before String.format fills cityId, appId,
            // auth_code and systemId in placeholder order, so a '%' in detailRouter is read as a
            // format code.
            String url = !TextUtils.isEmpty(detailRouter) ? loginUrl + detailRouter : loginUrl;
            Map<String, Object> param = SessionManager.getInstance().getParams();
            // String.valueOf turns a missing key into the text "null" in the URL. A null map or a
            // formatting error ends in the catch, which logs and starts nothing.
            String userId = String.valueOf(param.get("userId"));
            String mobile = String.valueOf(param.get("mobile"));
            String cityId = String.valueOf(param.get("cityId"));
            String clientId = String.valueOf(param.get("clientId"));
            String authCode = String.valueOf(param.get("auth_code"));
            String systemId = QrCodeConfig.getSystemId();
            detailIntent.putExtra("url", String.format(url, cityId, QrCodeSdk.appId, authCode, systemId));
        } catch (Exception e) {
            Log.w(TAG, "startCardDetail Exception", e);
            return;
        }

        // Activities get request code 999, so the result reaches their onActivityResult; other
        // contexts start the page without a result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(detailIntent, 999);
        } else {
            context.startActivity(detailIntent);
        }
    }

    //	当前卡没有卡号时，已登录则先调用syncPublicKey()，再打开卡详情页面
    public static int startActivityRoute(final Context context, final String DetailRouter) {
        // Returns 0 even while work continues on the AsyncTask. 104 means no context and 101 means
        // no network.
        int errCode = 0;
        if (context == null) {
            errCode = 104;
        } else if (!DeviceInfo.isNetworkAvailable(context)) {
            errCode = 101;
        } else if (!getInstance().getSdkApi().hasCardId()) {
            new AsyncTask<Void, Integer, Boolean>() {
                QRSdkApi api = QRSdk.getInstance().getSdkApi();

                @Override
                protected Boolean doInBackground(Void... params) {

                    try {
                        if (api.isLogin()) {
                            // Up to three attempts, where a return of 200 counts as success. A
                            // user who is not logged in skips them all.
                            for (int i = 0; i < 3; i++) {
                                if (200 == api.syncPublicKey()) {
                                    return true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "doInBackground Exception", e);
                    }
                    return false;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    Log.i(TAG, "onPostExecute " + result);
                    if (result ) {
                        // The router is kept when a card id now exists or the router contains
                        // "line"; otherwise the base page opens without it.
                        if (api.hasCardId() || (DetailRouter != null && DetailRouter.contains("line"))) {
                            startCardDetail(context, DetailRouter);
                        } else {
                            startCardDetail(context, null);
                        }
                    } else {
                        // The toast tells a failed sync while logged in apart from a lost login.
                        if (api.isLogin()) {
                            Toast.makeText(context, "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "验证失效", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }.execute();
        } else {
            startCardDetail(context,DetailRouter);
        }
        return errCode;
    }

    public static int startActivity(final Context context, final Bundle extras) {
        int errCode = 0;
        if (context == null) {
            errCode = 104;
        } else {
            QRSdkApi api = QRSdk.getInstance().getSdkApi();
            // Fast path: with a card id and status 1, the QR screen opens at once without any
            // network call.
            if (api.hasCardId() && api.getCardStatus() == 1) {
                Intent intent = new Intent(context, QrcodeActivity.class);
                intent.putExtras(extras);
                context.startActivity(intent);
            } else {
                // Uses getContext rather than the argument, so getDeviceInfo must have run first.
                if (DeviceInfo.isNetworkAvailable(getContext())) {
                    new AsyncTask<Void, Integer, Boolean>() {
                        QRSdkApi api = QRSdk.getInstance().getSdkApi();
                        private int cardStatus = -1;

                        @Override
                        protected Boolean doInBackground(Void... params) {

                            try {
                                if (api.isLogin()) {
                                    // With a card id, only the card info is refreshed. Without
                                    // one, up to three public-key syncs are tried, and the first
                                    // success is followed by a card refresh.
                                    if (api.hasCardId()) {
                                        api.syncCardInfo();
                                        cardStatus = api.getCardStatus();
                                        return true;
                                    } else {
                                        for (int i = 0; i < 3; i++) {
                                            if (200 == api.syncPublicKey()) {
                                                api.syncCardInfo();
                                                cardStatus = api.getCardStatus();
                                                return true;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Log.w(TAG, "doInBackground Exception", e);
                            }
                            return false;
                        }

                        @Override
                        protected void onPostExecute(Boolean result) {
                            Log.i(TAG, "onPostExecute " + result);
                            if (result) {
                                // After syncing, any status other than 3 opens the QR screen,
                                // while the fast path required exactly 1.
                                if (api.hasCardId() && cardStatus != 3) {
                                    Intent intent = new Intent(context, QrcodeActivity.class);
                                    intent.putExtras(extras);
                                    context.startActivity(intent);
                                } else {
                                    String authCode = extras.getString("auth_code");
                                    // The login callback calls startActivity again with the same
                                    // extras, so the card checks repeat after login.
                                    startActivityLogin(context, authCode, new Runnable() {
                                        @Override
                                        public void run() {
                                            startActivity(context, extras);
                                        }
                                    });
                                }
                            } else {
                                if (api.isLogin()) {
                                    Toast.makeText(context, "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "验证失效", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }.execute();
                    //跳转到通卡二维码界面
                } else {
                    Toast.makeText(context, "没有网络连接", Toast.LENGTH_SHORT).show();
                    // Offline shows a toast and returns 101 without starting anything.
                    errCode = 101;
                }
            }
        }
        return errCode;
    }



    /**
     * 启动API内部登录方式，SDK内置登录界面
     *
     * @param context
     * @return
     */
    public static int startActivityLogin(Context context, String authCode) {
        // Same as the three-argument form with no callback.
        return startActivityLogin(context,authCode,null);
    }

    public static int startActivityLogin(Context context, String authCode, Runnable run) {
        int errCode = 0 ;
        if (context == null) {
            errCode = 104;
        } else {
            if (!DeviceInfo.isNetworkAvailable(context)) {
                errCode =101 ;
            } else {
                // setAuthCode is skipped for an empty auth code.
                if (!TextUtils.isEmpty(authCode)) {
                    QRSdk.getInstance().getSdkApi().setAuthCode(authCode);
                }
                // A custom login intent takes over, and run is not passed to it.
                if (sLoginIntent != null) {
                    context.startActivity(sLoginIntent);
                } else{
                    startLoginH5(context, run);
                }
            }
        }
        return errCode;
    }


    private static void startLoginH5(Context context,Runnable run){
        Intent loginIntent = new Intent(context, WebViewActivity.class);
        try {
            String url = QrCodeConfig.getLoginUrl();
            Map<String, Object> param = SessionManager.getInstance().getParams();
            String mobile = String.valueOf(param.get("mobile"));
            String cityId = String.valueOf(param.get("cityId"));
            String clientId = String.valueOf(param.get("clientId"));
            String appId = String.valueOf(param.get("appId"));
            String authCode = String.valueOf(param.get("auth_code"));
            String systemId = QrCodeConfig.getSystemId();
            // The runcallback extra is set only for a non-null run, and run is handed to
            // WebViewActivity before the page starts.
            if (run != null) {
                loginIntent.putExtra("runcallback", true);
            }
            // Same template and argument order as startCardDetail, with no router appended.
            loginIntent.putExtra("url", String.format(url, cityId,QrCodeSdk.appId,  authCode, systemId));
            WebViewActivity.setRunCallback(run);
        } catch (Exception e) {
            Log.w(TAG, "startLoginH5 Exception", e);
            return;
        }

        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(loginIntent, 999);
        } else {
            context.startActivity(loginIntent);
        }
    }

    private static void startPhoneLoginH5(Context context, Runnable run) {
        Intent loginIntent = new Intent(context, WebViewActivity.class);
        try {
            // Phone template order is mobile, cityId, clientId, appId. Only clientId and appId are
            // URL-encoded as UTF-8, and a missing value becomes "null".
            String url = QrCodeConfig.getPhoneLoginUrl();
            Map<String, Object> param = SessionManager.getInstance().getParams();
            String mobile = String.valueOf(param.get("mobile"));
            String cityId = String.valueOf(param.get("cityId"));
            String clientId = String.valueOf(param.get("clientId"));
            String appId = String.valueOf(param.get("appId"));
            if (run != null) {
                loginIntent.putExtra("runcallback", true);
            }
            loginIntent.putExtra("url", String.format(url, mobile, cityId, URLEncoder.encode(clientId, "UTF-8"), URLEncoder.encode(appId, "UTF-8")));
            WebViewActivity.setRunCallback(run);
        } catch (Exception e) {
            Log.w(TAG, "startLoginH5 Exception", e);
            return;
        }

        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(loginIntent, 999);
        } else {
            context.startActivity(loginIntent);
        }
    }

    /*
     * 手机号登录
     */
    public static int startPhoneActivityLogin(Context context, String mobile, Runnable run) {
        int errCode = 0 ;
        if (context == null) {
            errCode = 104;
        } else {
            if (!DeviceInfo.isNetworkAvailable(context)) {
                errCode =101 ;
            } else {
                // setMobile is skipped for an empty mobile.
                if (!TextUtils.isEmpty(mobile)) {
                    QRSdk.getInstance().getSdkApi().setMobile(mobile);
                }
                if (sLoginIntent != null) {
                    context.startActivity(sLoginIntent);
                } else {
                    startPhoneLoginH5(context, run);
                }
            }
        }
        return errCode;
    }

    /**
     * 设置二维码交易页面
     */
    public static void setQrcodeIntent(Intent i) {
        // Stored here and returned unchanged by getQrcodeIntent.
        sQrcodeIntent = i;
    }

    public static Intent getQrcodeIntent() {
        return sQrcodeIntent;
    }


}
