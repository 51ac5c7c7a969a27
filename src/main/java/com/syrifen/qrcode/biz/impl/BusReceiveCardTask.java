/*
 * Sends a card-issuing request through InsideOperationService with the same credentials the
 * gen-code task uses, on an executor thread started by QrCodeSdkImpl.busReceiveCard. Its outcome
 * is only logged: run returns nothing, so neither the caller nor fetchQrCode learns whether a card
 * was issued.
 */
package com.syrifen.qrcode.biz.impl;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.inside.api.model.buscode.BusReceiveCardModel;
import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.service.InsideOperationService;
import com.syrifen.qrcode.biz.UrlConfig;
import com.syrifen.qrcode.biz.logger.AppLogger;

class BusReceiveCardTask implements Runnable {
    final QrCodeSdkImpl sdk;
    BusReceiveCardTask(QrCodeSdkImpl sdk) {
        this.sdk = sdk;
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    @Override
    public void run() {
        BusReceiveCardModel receiveCardModel = new BusReceiveCardModel();
        final String userId;
        final String authToken;
        final String cardType;
        // An installed Auth supplies id, token and card type; otherwise the SDK fields are used
        // with a fixed card type.
        if(sdk.auth!=null) {
            userId = sdk.auth.getUid();
            authToken = sdk.auth.getAuthToken();
            cardType = sdk.auth.getCardType();
        } else {
            userId = sdk.userId;
            authToken = sdk.authToken;
            cardType = "T0210800";
        }
        receiveCardModel.setAlipayUserId(userId);
        receiveCardModel.setAuthToken(authToken);
        receiveCardModel.setCardType(cardType);
        OperationResult result = null;
        try {
            // The model carries the auth token, so it is logged under sensitiveTag, which both
            // filtered adapters drop.
            AppLogger.tag(UrlConfig.sensitiveTag).debug(JSON.toJSONString(receiveCardModel));
            result = InsideOperationService.getInstance().startAction(sdk.context, receiveCardModel);
        } catch (InsideOperationService.RunInMainThreadException e) {
            AppLogger.error(e, "  fail");
        }
        if (result == null) {
            AppLogger.warn("result null");
        } else {
            AppLogger.debug(JSON.toJSONString(result));
            // Unlike the gen-code task, the raw result string is stored without parsing.
            JSONObject r = new JSONObject();
            try {
                r.put("code", result.getCodeValue());
                r.put("msg", result.getCodeMemo());
                r.put("result", result.getResult());
                r.put("op", result.getOp());
            } catch (JSONException e) {
                AppLogger.error(e, "  fail");
            }
        }
    }
}
