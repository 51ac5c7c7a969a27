package com.syrifen.qrlib.http;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.syrifen.qrcodesdk.QrCodeConfig;
import com.syrifen.qrlib.QRSdk;
import com.syrifen.qrlib.QRSdkApi;
import com.syrifen.qrlib.converter.fastjson.FastJsonConverterFactory;
import com.syrifen.qrlib.crypto.TaskExecutor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The SDK's session with the QR backend (QrCodeConfig.baseUrl): the login saved from the H5 page,
 * the device's public key, the card's state and balance, the server's time and the token batches.
 * What outlives the process is kept in the "qrcodelib" preferences.
 */
public class SessionManager extends ApiClient implements QRSdkApi {
    private static SessionManager instance;

    interface Service {
        @GET
        Call<JSONObject> get(@Url String url);

        @POST
        Call<JSONObject> post(@Url String url, @Body Map<String, Object> body);
    }

    private final Service service;
    private volatile long timeOffset;

    private SessionManager() {
        buildClient();
        service = new Retrofit.Builder().baseUrl(QrCodeConfig.baseUrl + "/").client(client)
                .addConverterFactory(FastJsonConverterFactory.create()).build().create(Service.class);
        fillCommonParams();
    }

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    @Override
    protected synchronized void fillCommonParams() {
        super.fillCommonParams();
        SharedPreferences preferences = getPreferences();
        if (preferences.contains("balance")) {
            params.put("balance", String.format(Locale.US, "%.2f", preferences.getInt("balance", 0) / 100.0f));
        }
    }

    /** The common parameters and the extra ones. */
    private Map<String, Object> body(Object... extra) {
        Map<String, Object> body;
        synchronized (this) {
            fillCommonParams();
            body = new HashMap<>(params);
        }
        for (int i = 0; i < extra.length; i += 2) {
            body.put((String) extra[i], extra[i + 1]);
        }
        return body;
    }

    /** The answer is {code, msg, data}. */
    private JSONObject post(String path, Object... extra) throws IOException {
        JSONObject result = service.post(QrCodeConfig.baseUrl + path, body(extra)).execute().body();
        if (result == null) {
            throw new IOException("no answer from " + path);
        }
        return result;
    }

    /** Server time less this device's elapsed time, measured at the middle of the request. */
    public long getElapsedOffset() {
        try {
            long before = SystemClock.elapsedRealtime();
            JSONObject result = service.get(QrCodeConfig.baseUrl + "/qr/time").execute().body();
            long after = SystemClock.elapsedRealtime();
            timeOffset = result.getJSONObject("data").getLongValue("time") - (before + after) / 2;
        } catch (Exception e) {
            Log.w(TAG, "getElapsedOffset", e);
        }
        return timeOffset;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public JSONObject fetchTokens(int count) throws IOException {
        return post("/qr/tokens", "count", count);
    }

    @Override
    public boolean isMobileMatch(String mobile) {
        return mobile != null && mobile.equals(getPreferences().getString("mobile", null));
    }

    @Override
    public boolean isAuthCodeMatch(String authCode) {
        return authCode != null && authCode.equals(getPreferences().getString("auth_code", null));
    }

    @Override
    public void setMobile(String mobile) {
        getPreferences().edit().putString("mobile", mobile).apply();
        params.put("mobile", mobile);
    }

    @Override
    public void setAuthCode(String authCode) {
        getPreferences().edit().putString("auth_code", authCode).apply();
        params.put("auth_code", authCode);
    }

    /** Forgets the login, the card and the tokens; the backend disables this device meanwhile. */
    @Override
    public void logout() {
        if (isLogin()) {
            final Map<String, Object> body = body();
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        service.post(QrCodeConfig.baseUrl + "/qr/disable", body).execute();
                    } catch (IOException e) {
                        Log.w(TAG, "logout", e);
                    }
                }
            });
        }
        getPreferences().edit().clear().apply();
        fillCommonParams();
    }

    @Override
    public boolean isCardActive() {
        return getCardStatus() == 1;
    }

    @Override
    public int getCardStatus() {
        return getPreferences().getInt("cardStatus", 0);
    }

    @Override
    public boolean hasCardId() {
        return !getPreferences().getString("cardId", "").isEmpty();
    }

    @Override
    public boolean isDisabled() {
        return getPreferences().getBoolean("disabled", false);
    }

    @Override
    public String getDisabledTips() {
        return getPreferences().getString("disabledTips", "");
    }

    @Override
    public String getDisabledMessage() {
        return getDisabledTips();
    }

    @Override
    public int getBalance() {
        return getPreferences().getInt("balance", 0);
    }

    @Override
    public boolean isLogin() {
        return getPreferences().contains("token");
    }

    /** The card of this city as the backend has it now; 200 when it answered. */
    @Override
    public int syncCardInfo() {
        try {
            return saveCard(post("/qr/card"));
        } catch (IOException e) {
            Log.w(TAG, "syncCardInfo", e);
            return QRSdk.CODE_NET_CONNECT_FAIL;
        }
    }

    /** Binds this device's public key to the login (opening the city's card if there is none); 200 when done. */
    @Override
    public int syncPublicKey() {
        try {
            int code = saveCard(post("/qr/syncPublicKey"));
            if (code == 200) {
                getPreferences().edit().putString("syncedKey", String.valueOf(params.get("publicKey"))).apply();
            }
            return code;
        } catch (IOException e) {
            Log.w(TAG, "syncPublicKey", e);
            return QRSdk.CODE_NET_CONNECT_FAIL;
        }
    }

    private int saveCard(JSONObject result) {
        int code = result.getIntValue("code");
        JSONObject card = result.getJSONObject("data");
        if (code == 200 && card != null) {
            getPreferences().edit().putString("cardId", card.getString("cardId"))
                    .putInt("cardStatus", card.getIntValue("status"))
                    .putInt("balance", card.getIntValue("balance"))
                    .putBoolean("disabled", card.getBooleanValue("disabled"))
                    .putString("disabledTips", card.getString("disabledTips")).apply();
            fillCommonParams();
        }
        return code;
    }

    /**
     * Keeps the login that the H5 login page hands over through putToken: its mobile, its session
     * token (as authCode) and its user id (as clientId).
     */
    @Override
    public void saveLoginInfo(String mobile, String authCode, String clientId) {
        getPreferences().edit().putString("mobile", mobile).putString("token", authCode).putString("userId", clientId).apply();
        fillCommonParams();
    }

    @Override
    public int addDeviceParams() {
        fillCommonParams();
        return params.containsKey("publicKey") ? 0 : -1;
    }

    /** Whether the backend holds this device's current public key. */
    @Override
    public boolean isSynced() {
        return String.valueOf(params.get("publicKey")).equals(getPreferences().getString("syncedKey", null));
    }

    @Override
    public int sync() {
        return syncPublicKey();
    }

    @Override
    public Map<String, Object> getUserInfo() {
        return new HashMap<>(params);
    }

    /** A login handed over by a recharge or detail page is kept but not bound: the next code screen binds it. */
    @Override
    public void handleSaveLoginError() {
        getPreferences().edit().remove("syncedKey").apply();
    }
}
