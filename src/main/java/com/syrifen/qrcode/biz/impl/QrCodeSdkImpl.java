/*
 * Implements the SDK on top of InsideOperationService: install picks the backend URL, schedules a
 * preload that caches the account status, and restores the last card detail from the QR_CODE
 * preferences. Most remote steps run as tasks on Executor while the calling thread blocks on the
 * Future; the preload, busReceiveCard and the unauthorize step of clearData are not awaited. The
 * tasks read auth, userId, authToken and context from this object and write errorCode back, and
 * fetchQrCode keeps each new card detail in memory and in preferences.
 */
package com.syrifen.qrcode.biz.impl;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.inside.api.model.buscode.BusUnauthModel;
import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.service.InsideOperationService;
import com.syrifen.qrcode.api.Auth;
import com.syrifen.qrcode.api.CardDetail;
import com.syrifen.qrcode.api.QrCodeSdkApi;
import com.syrifen.qrcode.biz.UrlConfig;
import com.syrifen.qrcode.biz.logger.AppLogger;
import com.syrifen.qrcode.biz.logger.LogConfig;
import com.syrifen.qrcode.biz.utils.Executor;
import com.ut.device.UTDevice;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import okio.ByteString;

public class QrCodeSdkImpl implements QrCodeSdkApi {

    /**
     * Set only by a main-process install; prefs() dereferences it, so clearData before that
     * install throws a NullPointerException.
     */
    protected Context context;
    /**
     * Fallback credentials read by the tasks when auth is null; clearData resets them.
     */
    String userId = null;
    String authToken = null;
    String authCode = null;
    Auth auth;
    String deviceId;
    private CardDetail cardDetail;
    /**
     * Last code reported by the status task; fetchQrCode proceeds only when it equals its 9000
     * status string.
     */
    private String alipayStatus;
    /**
     * Reported to callers as errCode: the last gen-code answer code, null after an empty answer,
     * or the string from a failed status check.
     */
    String errorCode;
    private int qrSize = 500;
    private boolean logEnabled = false;

    public QrCodeSdkImpl() {
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    @Override
    public int install(Application application, int env, Auth oAuth) {
        auth = oAuth;
        return install(application, env);
    }

    @Override
    public int install(Application application, int env) {
        // Outside the main process this returns PRD without setting context, base URL or cached
        // data.
        if (!isMainProcess(application)) {
            Log.w("QrCodeSdk", "not MainProcess");
            return PRD;
        }
        this.deviceId = UTDevice.getUtdid(application);
        context = application;
        // Only these five values change the base URL; CUSTOM and anything else keep the current
        // UrlConfig.baseUrl.
        switch (env) {
            case PRD:
                UrlConfig.setBaseUrl(true, "transit.example", 443, "/dp/");
                break;
            case TEST:
                UrlConfig.setBaseUrl(false, "transit.example", 443, "/dp/");
                break;
            case DEV:
                UrlConfig.setBaseUrl(false, "10.0.0.105", 8080, "/dp/");
                break;
            case SIT:
                UrlConfig.setBaseUrl(true, "sit-ech5.transit.example", 443, "");
                break;
            case LOCAL:
                UrlConfig.setBaseUrl(true, "10.0.3.116", 443, "");
                break;
        }
        // The preload is not awaited, so the cached status may still be unset at the first
        // fetchQrCode, which then queries it itself.
        Executor.execute(new PreloadTask(this));

        String txt = prefs().getString("CardDetail",null);
        // Only text starting with "{" is parsed, so the empty string written by clearData restores
        // nothing; a parse failure is logged and leaves cardDetail unchanged.
        if(txt!=null&&txt.startsWith("{")) {
            try {
                cardDetail = JSON.parseObject(txt,CardDetail.class);
            } catch (Throwable t) {
                AppLogger.error(t, "parseObject fail " + txt);
            }
        }
        return CODE_SUCCESS;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("QR_CODE",0);
    }

    @Override
    public Map<String, Object> getQRCode(Context context, int type, boolean sync) {
        String qrtxt = fetchQrCode(type, sync);
        Map m = new HashMap();
        // A null code gives ret CODE_FAIL and, when known, errCode, with no result or bitmap key.
        if (qrtxt == null) {
            if(errorCode!=null) {
                m.put("errCode", errorCode);
            }
            m.put("ret", CODE_FAIL);
        } else {

            // A type other than the two known ones still gets ret CODE_SUCCESS but no result.
            if (type == TYPE_QR_STRING) {
                m.put("result", qrtxt);
            } else if (type == TYPE_QR_IMAGE) {
                // The code is hex text; ISO-8859-1 maps each byte to one char, so "4142" becomes
                // bytes 0x41 0x42 and content "AB" with no byte lost. Malformed hex throws to the
                // caller here.
                ByteString bs = ByteString.decodeHex(qrtxt);
                byte[] buf = bs.toByteArray();
                String qrContent = new String(buf, Charset.forName("ISO-8859-1"));
                Bitmap bm = QrBitmapEncoder.encode(qrSize, qrSize, qrContent);

                m.put("result", qrtxt);
                m.put("bitmap", bm);
            }
            m.put("ret", CODE_SUCCESS);
        }
        return m;
    }

    @Override
    public int clearData() {
        cardDetail = null;
        // The unauthorize call runs in the background only if a successful busAuth was recorded,
        // while the flag is reset right after.
        if(isAuthCodeSaved()) {
            Executor.execute(new BusUnauthTask(this));
        }
        saveAuthState(false);
        authToken = null;
        userId = null;
        // An empty string rather than a removal, so install's "{" check skips it.
        prefs().edit().putString("CardDetail","").apply();
        return CODE_SUCCESS;
    }

    @Override
    public int busAuth() {
        return doBusAuth();
    }

    @Override
    public int cardList(Context context, Bundle args) {
        openCardList();
        return CODE_SUCCESS;
    }

    @Override
    public String getAuthCode() {
        return authCode;
    }

    /**
     * Synchronous: BusGenCodeTask calls it inline before re-authorizing, and BusUnauthTask wraps
     * it for background use; failures are only logged.
     */
    final void busUnauth() {
        BusUnauthModel unauthModel = new BusUnauthModel();
        OperationResult result = null;
        try {
            AppLogger.info("BusUnauth");
            result = InsideOperationService.getInstance().startAction(context, unauthModel);
        } catch (Exception e) {
            AppLogger.error(e, "startAction fail");
        }
        if (result == null) {
            AppLogger.warn("result null");
        } else {
            AppLogger.debug(JSON.toJSONString(result));
        }
    }

    public String fetchQrCode(int type, final boolean sync) {
        // The cached status is trusted while it is the 9000 value; otherwise a fresh query runs,
        // and if the field still differs the query's returned string becomes errorCode.
        if(!TextUtils.equals("alipay_status_9000", alipayStatus)) {
            String volatileAlipayStatus = queryAlipayStatus();
            if(!TextUtils.equals("alipay_status_9000", alipayStatus)) {
                errorCode = volatileAlipayStatus;
                return null;
            }
        }
        // The sync flag only becomes the task's autoRetry; this call blocks on the Future either
        // way.
        BusGenCodeTask t = new BusGenCodeTask(this, sync);
        String qrtxt = null;
        try {
            Future<?> future = Executor.submit(t);
            JSONObject r = (JSONObject) future.get();
            if (r != null) {
                if("bus_gen_code_9000".equals(r.getString("code"))) {
                    Object resObj = r.get("result");
                    CardDetail cardDetail;
                    // BusGenCodeTask stores a parsed JSONObject, but a raw String is accepted too;
                    // any other type returns null without touching the cached detail.
                    if(resObj instanceof String) {
                        AppLogger.tag(UrlConfig.sensitiveTag).debug((String) resObj);
                        cardDetail = JSON.parseObject((String) resObj, CardDetail.class);
                    } else if(resObj instanceof JSONObject) {
                        cardDetail = JSON.toJavaObject((JSONObject)resObj,CardDetail.class);
                        String json = JSON.toJSONString(resObj);
                        AppLogger.tag(UrlConfig.sensitiveTag).debug(json);
                    } else {
                        AppLogger.warn("result unknown ");
                        return qrtxt;
                    }
                    this.cardDetail = cardDetail;
                    prefs().edit().putString("CardDetail",JSON.toJSONString(this.cardDetail)).apply();

                    // This hex card code is what getQRCode turns into a bitmap for TYPE_QR_IMAGE.
                    qrtxt = cardDetail.getCardCode();
                }
            } else {
                AppLogger.warn("callable result null");
            }
        } catch (InterruptedException e) {
            AppLogger.error(e, "InterruptedException fail");
        } catch (ExecutionException e) {
            AppLogger.error(e, "ExecutionException fail");
        } catch (Exception e) {
            AppLogger.error(e, "Exception fail");
        }
        return qrtxt;
    }

    /**
     * Maps the BusAuthTask code: the 9000 auth code gives CODE_SUCCESS and records the authorized
     * state for clearData; 500, 601 and 602 give CODE_SYSTEM_ERR, CODE_ACCOUNT_ERR1 and
     * CODE_ACCOUNT_ERR2; a null answer, any other code or an exception gives CODE_FAIL. Example:
     * bus_syrifen_601 returns 1.
     */
    public int doBusAuth() {
        BusAuthTask t = new BusAuthTask(this);
        try {
            Future<?> future = Executor.submit(t);
            JSONObject r = (JSONObject) future.get();
            if (r == null) {
                return CODE_FAIL;
            }
            String code = r.getString("code");
            if ("bus_auth_9000".equals(code)) {
                saveAuthState(true);
                return CODE_SUCCESS;
            }
            if ("bus_syrifen_500".equals(code)) {
                return CODE_SYSTEM_ERR;
            }
            if ("bus_syrifen_601".equals(code)) {
                return CODE_ACCOUNT_ERR1;
            }
            if ("bus_syrifen_602".equals(code)) {
                return CODE_ACCOUNT_ERR2;
            }
        } catch (InterruptedException e) {
            AppLogger.error(e, "InterruptedException fail");
        } catch (ExecutionException e) {
            AppLogger.error(e, "ExecutionException fail");
        } catch (Exception e) {
            AppLogger.error(e, "Exception fail");
        }
        return CODE_FAIL;
    }

    private void saveAuthState(boolean success) {
        SharedPreferences prefs = prefs();
        prefs.edit().putBoolean("AuthCodeState", success).apply();
    }

    /**
     * False when the flag was never written.
     */
    private boolean isAuthCodeSaved() {
        SharedPreferences prefs = prefs();
        return prefs.getBoolean("AuthCodeState", false);
    }

    /**
     * Returns the status code, "FAIL" when the task answered null, or "FAIL_" plus the exception
     * message; only the first case updates the cached status, so a failure keeps the old value.
     */
    public String queryAlipayStatus() {
        AlipayStatusTask t = new AlipayStatusTask(this);
        String state = "FAIL";
        try {
            Future<?> future = Executor.submit(t);
            JSONObject r = (JSONObject) future.get();
            if (r != null) {
                alipayStatus = r.getString("code");
                AppLogger.info("AlipayStatus = " + alipayStatus);
                state = alipayStatus;
            }
        } catch (InterruptedException e) {
            AppLogger.error(e, "InterruptedException fail");
            state = "FAIL_" + e.getLocalizedMessage();
        } catch (ExecutionException e) {
            AppLogger.error(e, "ExecutionException fail");
            state = "FAIL_" + e.getLocalizedMessage();
        } catch (Exception e) {
            AppLogger.error(e, "Exception fail");
            state = "FAIL_" + e.getLocalizedMessage();
        }
        return state;
    }

    /**
     * Waits for the card-list task; failures are only logged, so cardList reports CODE_SUCCESS
     * regardless.
     */
    public void openCardList() {
        CardListTask t = new CardListTask(this);
        try {
            Future<?> future = Executor.submit(t);
            future.get();
        } catch (InterruptedException e) {
            AppLogger.error(e, "InterruptedException fail");
        } catch (ExecutionException e) {
            AppLogger.error(e, "ExecutionException fail");
        } catch (Exception e) {
            AppLogger.error(e, "Exception fail");
        }
    }

    @Override
    public int busReceiveCard() {
        // Returns 1 at once; the issuing result is never reported back.
        Executor.execute(new BusReceiveCardTask(this));
        return 1;
    }

    /**
     * True only when a running process has this pid and is named exactly as the package, so a
     * secondary process such as package:remote does not match.
     */
    public boolean isMainProcess(Application application) {
        ActivityManager am = ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = application.getPackageName();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public CardDetail getCardDetail() {
        return cardDetail;
    }

    @Override
    public void setEnable(boolean log) {
        // A repeat enable returns early so the adapters are not added twice; a disable clears all
        // adapters even when logging is already off.
        if (log && this.logEnabled) {
            return;
        }
        this.logEnabled = log;
        if(log) {
            LogConfig cfg = LogConfig.builder().showThreadInfo(false).methodCount(0).methodOffset(7).tag("QR_CODE").build();
            AppLogger.addAdapter(new FilteredLogAdapter(this,cfg));
            AppLogger.addAdapter(new DefaultFilteredLogAdapter(this));
        } else {
            AppLogger.clearLogAdapters();
        }
    }
}
