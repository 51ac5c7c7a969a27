/*
 * Asks InsideOperationService for a bus QR code on an executor thread and turns the answer into a
 * JSONObject holding code, msg, result and op, or into null. fetchQrCode submits it and reads the
 * object; along the way the task writes sdk.errorCode and, when allowed to retry, calls back into
 * sdk.busUnauth, sdk.doBusAuth and sdk.busReceiveCard.
 */
package com.syrifen.qrcode.biz.impl;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.inside.api.model.buscode.BusGenModel;
import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.service.InsideOperationService;
import com.syrifen.qrcode.api.QrCodeSdkApi;
import com.syrifen.qrcode.biz.UrlConfig;
import com.syrifen.qrcode.biz.logger.AppLogger;

import java.util.concurrent.Callable;

class BusGenCodeTask implements Callable {
    final QrCodeSdkImpl sdk;
    /**
     * Comes from the sync flag of fetchQrCode; when false the task never re-authorizes or starts
     * card issuing.
     */
    final boolean autoRetry;

    BusGenCodeTask(QrCodeSdkImpl sdk, boolean autoRetry) {
        this.sdk = sdk;
        this.autoRetry = autoRetry;
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    @Override
    public Object call() throws Exception {
        return fetchCode();
    }

    public JSONObject fetchCode() {
        JSONObject r = null;

        BusGenModel busGenModel = new BusGenModel();
        final String userId;
        final String authToken;
        final String cardType;
        // An installed Auth wins over the SDK's own userId and authToken; without one the card
        // type is fixed.
        if(sdk.auth!=null) {
            userId = sdk.auth.getUid();
            authToken = sdk.auth.getAuthToken();
            cardType = sdk.auth.getCardType();
        } else {
            userId = sdk.userId;
            authToken = sdk.authToken;
            cardType = "T0210800";
        }
        busGenModel.setAlipayUserId(userId);
        busGenModel.setAuthToken(authToken);
        busGenModel.setCardType(cardType);
        // Counts attempts so the re-authorization path runs at most once.
        int tryCount = 0;
        OperationResult result = null;
        do {
            tryCount++;
            try {
                AppLogger.tag(UrlConfig.sensitiveTag).debug(JSON.toJSONString(busGenModel));
                result = InsideOperationService.getInstance().startAction(sdk.context, busGenModel);
            } catch (InsideOperationService.RunInMainThreadException e) {
                AppLogger.error(e, "startAction fail");
            }
            // A null result, including one left by the main-thread exception, clears errorCode and
            // returns null at once, with no retry.
            if (result == null) {
                sdk.errorCode = null;
                AppLogger.warn("result null");
                return r;
            }
            AppLogger.tag(UrlConfig.sensitiveTag).debug(JSON.toJSONString(result));
            JSONObject codeResult = new JSONObject();
            try {
                sdk.errorCode = result.getCodeValue();
                codeResult.put("code", result.getCodeValue());
                codeResult.put("msg", result.getCodeMemo());
                if ("bus_gen_code_9000".equals(result.getCodeValue())) {
                    codeResult.put("result", JSON.parseObject(result.getResult()));
                    codeResult.put("op", result.getOp());
                } else if ("bus_gen_code_7000".equals(result.getCodeValue())) {
                    // Example: autoRetry true, first answer 7000, doBusAuth returns CODE_SUCCESS,
                    // so continue requests again; if that answer is 7000 too, tryCount is 2 and
                    // null is returned.
                    if (tryCount > 1 || !autoRetry) {
                        //不能再重试
                        return r;
                    }
                    //重走一次流程出二维码
                    sdk.busUnauth();
                    boolean success_bus = sdk.doBusAuth() == QrCodeSdkApi.CODE_SUCCESS;
                    if (success_bus) {
                        //可以进行下一次循环
                        continue;
                    } else {
                        //不能再重试
                        return r;
                    }
                } else {
                    // Every answer other than 9000 and 7000 returns null; only 7001 with autoRetry
                    // also schedules card issuing, which this call does not wait for.
                    if ("bus_gen_code_7001".equals(result.getCodeValue())) {
                        //尝试走新发卡流程
                        if (autoRetry) {
                            sdk.busReceiveCard();
                        }
                    }
                    return r;
                }
            } catch (JSONException e) {
                AppLogger.error(e, "JSONException fail");
            }
            r = codeResult;
            //不需要重试
            return r;
        } while (true);
    }
}
