package com.syrifen.qrlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syrifen.qrlib.crypto.CryptoManager;
import com.syrifen.qrlib.crypto.DecryptException;
import com.syrifen.qrlib.crypto.DeviceInfo;
import com.syrifen.qrlib.http.SessionManager;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.Iterator;

import okio.ByteString;

/**
 * The offline codes. The backend hands out tokens in batches: each has an id, an expiry time
 * and an EC private key, encrypted to this device's RSA key. A code for a time t is
 * Base64(1 | id (8 bytes) | t in seconds (4 bytes) | ECDSA R||S over the SHA-256 of those 13 bytes),
 * which the backend checks against the token's public key. One token gives at most n codes.
 */
public class TokenManager {
    private static final String TAG = TokenManager.class.getName().replace("com.syrifen.", "");
    private static final TokenManager instance = new TokenManager();

    private SharedPreferences preferences;
    private String deviceId;
    private volatile int errorCode = QRSdk.UNKNOW;

    public static TokenManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("qrcodelib", Context.MODE_PRIVATE);
        }
        if (deviceId == null) {
            deviceId = ByteString.of(DeviceInfo.getCombinedDeviceId(context)).hex();
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Forgets the tokens and the last error, as when the device's key is replaced.
     */
    public synchronized void reset() {
        clearTokens();
        errorCode = QRSdk.UNKNOW;
    }

    public synchronized boolean hasTokens() {
        return !JSON.parseArray(preferences.getString("tokens", "[]")).isEmpty();
    }

    public synchronized void clearTokens() {
        preferences.edit().remove("tokens").apply();
    }

    /**
     * The code for the server time, from the first token not expired then; expired and spent
     * tokens are dropped. Null when no token is left.
     */
    public synchronized String getToken(long serverTimeMs, int n) {
        JSONArray tokens = JSON.parseArray(preferences.getString("tokens", "[]"));
        String code = null;
        for (Iterator<Object> it = tokens.iterator(); it.hasNext() && code == null; ) {
            JSONObject token = (JSONObject) it.next();
            if (token.getLongValue("end") <= serverTimeMs || token.getIntValue("used") >= n) {
                it.remove();
            } else {
                try {
                    code = sign(token, serverTimeMs);
                    token.put("used", token.getIntValue("used") + 1);
                } catch (DecryptException e) {
                    Log.w(TAG, "token key", e);
                    setErrorCode(QRSdk.CODE_DECRYPT_FAIL);
                    it.remove();
                }
            }
        }
        preferences.edit().putString("tokens", tokens.toJSONString()).apply();
        return code;
    }

    private static String sign(JSONObject token, long timeMs) throws DecryptException {
        byte[] d = CryptoManager.getInstance().decryptRsa(token.getString("key"));
        if (d == null) {
            throw new DecryptException("no key");
        }
        byte[] head = ByteBuffer.allocate(13).put((byte) 1).putLong(token.getLongValue("id")).putInt((int) (timeMs / 1000)).array();
        byte[] signature = CryptoManager.signEcdsa(ByteString.of(head).sha256().toByteArray(), false,
                CryptoManager.toEcPrivateKey(token.getString("curve"), d));
        return ByteString.of(ByteBuffer.allocate(head.length + signature.length).put(head).put(signature).array()).base64();
    }

    /**
     * Fetches a batch of count tokens for this device, after the stored ones or (replace) in their
     * place. A refusal leaves its code in getErrorCode.
     */
    public void handleTokenResult(boolean replace, int count) throws IOException {
        JSONObject result;
        try {
            result = SessionManager.getInstance().fetchTokens(count);
        } catch (SocketTimeoutException e) {
            setErrorCode(QRSdk.CODE_NET_TIMEOUT);
            throw e;
        } catch (IOException e) {
            setErrorCode(QRSdk.CODE_NET_CONNECT_FAIL);
            throw e;
        }
        int code = result.getIntValue("code");
        if (code != 200) {
            setErrorCode(code);
            return;
        }
        synchronized (this) {
            JSONArray tokens = replace ? new JSONArray() : JSON.parseArray(preferences.getString("tokens", "[]"));
            tokens.addAll(result.getJSONObject("data").getJSONArray("tokens"));
            preferences.edit().putString("tokens", tokens.toJSONString()).apply();
        }
        setErrorCode(QRSdk.CODE_SUCCESS);
    }
}
