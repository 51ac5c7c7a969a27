// Stand-in (stubs/) for the Alipay Inside bus-code service. There is no Alipay here: a request without
// an Alipay user asks to authorise first (bus_gen_code_7000); else claiming a card and asking for a
// code go to the replacement server at the manifest's com.syrifen.api.url (inside/bus/...), by the
// Alipay user id that the app's authorisation bound there and the card type. Its failure code n comes
// back as bus_gen_code_n (7001: no card, 7002: the card is not active); else the card detail, with the
// server's card number and balance, whose code is the hex of "<user>|<card number>|<milliseconds>", so
// it changes with the time.
package com.alipay.android.phone.inside.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.inside.api.model.buscode.BusGenModel;
import com.alipay.android.phone.inside.api.model.buscode.BusReceiveCardModel;
import com.alipay.android.phone.inside.api.model.buscode.BusUnauthModel;
import com.alipay.android.phone.inside.api.result.OperationResult;

import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class InsideOperationService {
    private static final String TAG = "InsideOperationService";
    private static final InsideOperationService INSTANCE = new InsideOperationService();
    private final OkHttpClient client = new OkHttpClient();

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
        JSONObject answer = post(context, "inside/bus/gen_code", model);
        if (!"0".equals(answer.getString("code"))) {
            return new OperationResult("BUS_GEN_CODE", "bus_gen_code_" + answer.getString("code"), answer.getString("msg"), null);
        }
        String cardNo = answer.getJSONObject("data").getString("card_no");
        String text = model.getAlipayUserId() + "|" + cardNo + "|" + System.currentTimeMillis();
        StringBuilder code = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            code.append(String.format("%02x", b));
        }
        JSONObject card = new JSONObject();
        card.put("cardNo", cardNo);
        card.put("cardBalance", String.format("%.2f", answer.getJSONObject("data").getIntValue("balance") / 100f));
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
        JSONObject answer = post(context, "inside/bus/receive_card", model);
        if (!"0".equals(answer.getString("code"))) {
            return new OperationResult("BUS_RECEIVE_CARD", "bus_receive_card_" + answer.getString("code"), answer.getString("msg"), null);
        }
        return new OperationResult("BUS_RECEIVE_CARD", "bus_receive_card_9000", "领卡成功", null);
    }

    public OperationResult startAction(Context context, BusUnauthModel model) throws RunInMainThreadException {
        checkThread();
        return new OperationResult("BUS_UNAUTH", "bus_unauth_9000", "已取消授权", null);
    }

    /** The server's answer ({code, msg, data}) for the user and card type; a failed call answers code "500". */
    private JSONObject post(Context context, String path, BusGenModel model) {
        JSONObject body = new JSONObject();
        body.put("alipay_user_id", model.getAlipayUserId());
        body.put("card_type", model.getCardType());
        try {
            String base = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("com.syrifen.api.url");
            Request request = new Request.Builder().url(base + path)
                    .post(RequestBody.create(MediaType.parse("application/json"), body.toJSONString())).build();
            try (Response response = client.newCall(request).execute()) {
                return JSON.parseObject(response.body().string());
            }
        } catch (Exception e) {
            Log.w(TAG, path + " failed", e);
            return JSON.parseObject("{\"code\":\"500\",\"msg\":\"网络异常\"}");
        }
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
