// Stand-in (stubs/) for the Alipay Inside bus-code service. There is no Alipay here: it answers from
// its input. A request without an Alipay user asks to authorise first (bus_gen_code_7000); a user
// without a claimed card of the type gets "no card" (bus_gen_code_7001) until the card is claimed;
// then the card detail, whose code is the hex of "<user>|<card type>|<milliseconds>", so it changes
// with the time. Claimed cards are kept in memory.
package com.alipay.android.phone.inside.service;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.inside.api.model.buscode.BusGenModel;
import com.alipay.android.phone.inside.api.model.buscode.BusReceiveCardModel;
import com.alipay.android.phone.inside.api.model.buscode.BusUnauthModel;
import com.alipay.android.phone.inside.api.result.OperationResult;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InsideOperationService {
    private static final String TAG = "InsideOperationService";
    private static final InsideOperationService INSTANCE = new InsideOperationService();
    /** "<user>|<card type>" -> card number. */
    private final Map<String, String> cards = new ConcurrentHashMap<>();

    public static InsideOperationService getInstance() {
        return INSTANCE;
    }

    public void preLoadService(Context context, boolean preloadAuth, boolean preloadBusCode) {
        Log.i(TAG, "preLoadService: nothing to load");
    }

    public OperationResult startAction(Context context, BusGenModel model) throws RunInMainThreadException {
        checkThread();
        if (TextUtils.isEmpty(model.getAlipayUserId())) {
            return new OperationResult("BUS_GEN_CODE", "bus_gen_code_7000", "请先授权", null);
        }
        String cardNo = cards.get(key(model));
        if (cardNo == null) {
            return new OperationResult("BUS_GEN_CODE", "bus_gen_code_7001", "请先领卡", null);
        }
        String text = key(model) + "|" + System.currentTimeMillis();
        StringBuilder code = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            code.append(String.format("%02x", b));
        }
        JSONObject card = new JSONObject();
        card.put("cardNo", cardNo);
        card.put("cardBalance", "0.00");
        JSONArray models = new JSONArray();
        models.add(card);
        JSONObject style = new JSONObject();
        style.put("imageUrl", "");
        style.put("logoUrl", "");
        JSONObject detail = new JSONObject();
        detail.put("cardTitle", "公交电子卡");
        detail.put("styleConfig", style);
        detail.put("cardModels", models);
        JSONObject result = new JSONObject();
        result.put("cardCode", code.toString());
        result.put("cardDetail", detail);
        return new OperationResult("BUS_GEN_CODE", "bus_gen_code_9000", "成功", result.toJSONString());
    }

    public OperationResult startAction(Context context, BusReceiveCardModel model) throws RunInMainThreadException {
        checkThread();
        if (TextUtils.isEmpty(model.getAlipayUserId())) {
            return new OperationResult("BUS_RECEIVE_CARD", "bus_receive_card_7000", "请先授权", null);
        }
        String uid = model.getAlipayUserId();
        cards.putIfAbsent(key(model), model.getCardType() + uid.substring(Math.max(0, uid.length() - 8)));
        return new OperationResult("BUS_RECEIVE_CARD", "bus_receive_card_9000", "领卡成功", null);
    }

    public OperationResult startAction(Context context, BusUnauthModel model) throws RunInMainThreadException {
        checkThread();
        return new OperationResult("BUS_UNAUTH", "bus_unauth_9000", "已取消授权", null);
    }

    private static String key(BusGenModel model) {
        return model.getAlipayUserId() + "|" + model.getCardType();
    }

    private static void checkThread() throws RunInMainThreadException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RunInMainThreadException();
        }
    }

    /** The service blocks, so it refuses the main thread. */
    public static class RunInMainThreadException extends Exception {
        RunInMainThreadException() {
            super("startAction must not run on the main thread");
        }
    }
}
