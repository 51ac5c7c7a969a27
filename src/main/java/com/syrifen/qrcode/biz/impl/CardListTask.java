package com.syrifen.qrcode.biz.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.Callable;

/**
 * The cards that the SDK holds: the last card detail that the Inside service answered.
 */
class CardListTask implements Callable<JSONObject> {
    final QrCodeSdkImpl sdk;

    CardListTask(QrCodeSdkImpl sdk) {
        this.sdk = sdk;
    }

    @Override
    public JSONObject call() {
        JSONArray cards = new JSONArray();
        if (sdk.getCardDetail() != null) {
            cards.add(sdk.getCardDetail());
        }
        JSONObject r = new JSONObject();
        r.put("cards", cards);
        return r;
    }
}
