/*
 * Bridges a page's "tradePay" or "pay" call to the payment SDK and answers the page with a numeric
 * outcome. handleEvent reads payChannel. For "alipay" it queues a task on dm that runs PayTask.pay
 * with the order string from urlParams, parses the raw reply through PayResult and maps its status
 * to an integer. The done callback sends that integer to the page and the fail callback sends the
 * exception message. Any other payChannel gets an immediate failure reply.
 */
package com.syrifen.cloudcard.JsApiPlugin;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.sdk.app.PayTask;
import com.syrifen.cloudcard.api.mpaas.Log;
import com.syrifen.cloudcard.api.mpaas.TrackApi;
import com.syrifen.cloudcard.ui.util.MyDeferredManager;

import java.util.concurrent.Callable;

import org.jdeferred.DeferredManager;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class TradePay extends H5SimplePlugin {
    public static final String TAG = "TradePay";

    public static final String TradePay = "tradePay";
    public static final String Pay = "pay";
    /**
     * Deferred manager that runs the blocking payment call as a task; its done and fail callbacks
     * carry the outcome back to the page.
     */
    protected DeferredManager dm = MyDeferredManager.getInstance(1);


    /**
     * Adding both action names here is what routes either bridge call into handleEvent; an action
     * not added never reaches it.
     */
    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addAction(TradePay);
        filter.addAction(Pay);
    }

    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext context) {
        // Stays false for any payChannel other than "alipay", including "wechatOpenPay", so the
        // check at the end replies with the "No payChannel" error.
        boolean isHandle = false;
        Log.d(TAG, "handleEvent");
        if (TradePay.equals(event.getAction()) || Pay.equals(event.getAction())) {
            String payChannel = H5Utils.getString(event.getParam(), "payChannel");
            Log.i(TAG, "tradePay " + event.getParam().toJSONString());
            if ("alipay".equals(payChannel)) {
                final String urlParams = H5Utils.getString(event.getParam(), "urlParams");
                Log.i(TAG, "pay  " + payChannel + " " + urlParams);
                // Captured before queuing because PayTask is built from the hosting activity
                // inside the callable, which runs later.
                final Activity activity = event.getActivity();
                dm.when(new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {//线程池内子线程
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(activity);
                        // 调用支付接口，获取支付结果
                        String resultString = alipay.pay(urlParams, true);
                        PayResult payResult = new PayResult(resultString);
                        Log.i(TAG, "pay result " + resultString);
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        int aResult = 1;
                        if (TextUtils.equals(resultStatus, "9000")) {
                            aResult = 0;
                        } else {
                            if (TextUtils.equals(resultStatus, "8000")) {
                                aResult = 2;
                            } else {
                                if (TextUtils.equals(resultStatus, "6001")) {
                                    aResult = 3;
                                } else {
                                    aResult = 1;
                                }
                            }
                        }
                        return aResult;
                    }
                }).done(new DoneCallback<Integer>() {
                    @Override
                    public void onDone(Integer aResult) {
                        Log.i(TAG, TAG + " onDone " + aResult);
                        // success is true whenever the pay call returned, even for codes 1, 2 and
                        // 3, so the page must read payResult to tell outcomes apart.
                        JSONObject param = new JSONObject();
                        param.put("payResult", aResult);
                        param.put("errorMsg", "success");
                        param.put("success", true);
                        context.sendBridgeResult(param);//给js的结果
                    }
                }).fail(new FailCallback<Throwable>() {
                    @Override
                    public void onFail(Throwable e) {
                        Log.e(TAG, e);
                        // Reached when the callable throws, from PayTask or from PayResult
                        // parsing; only the exception message goes back, with no payResult.
                        JSONObject param = new JSONObject();
                        param.put("errorMsg", "Fail Throwable " + e.getLocalizedMessage());
                        param.put("success", false);
                        context.sendBridgeResult(param);//给js的结果
                    }
                });
                // Recorded as soon as the task is queued, before the payment finishes, so it marks
                // dispatch rather than a paid order.
                TrackApi.notifyJsApiEvent(event.getAction(),"Success");
                isHandle = true;
            } else if ("wechatOpenPay".equals(payChannel)) {
            }
            if (!isHandle) {
                JSONObject param = new JSONObject();
                param.put("errorMsg", "No payChannel " + payChannel);
                param.put("success", false);
                context.sendBridgeResult(param);//给js的结果
                TrackApi.notifyJsApiEvent(event.getAction(),"Fail");
                isHandle = true;
            }
        }

        return isHandle;
    }


    /**
     * Splits the SDK's semicolon-separated reply of key={value} fields into its three parts; a
     * field that is not found stays null.
     */
    public static class PayResult {
        private String resultStatus;
        private String result;
        private String memo;

        PayResult(String rawResult) {

            // Null or empty input leaves every field null, which handleEvent maps to result code
            // 1.
            if (TextUtils.isEmpty(rawResult))
                return;

            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = gatValue(resultParam, "resultStatus");
                }
                // Matching "result=" rather than "result" keeps the resultStatus field from also
                // being read as result.
                if (resultParam.startsWith("result=")) {
                    result = gatValue(resultParam, "result");
                }
                if (resultParam.startsWith("memo")) {
                    memo = gatValue(resultParam, "memo");
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
        }

        /**
         * Returns the text between "key={" and the last "}" in the field; for
         * "resultStatus={9000}" the prefix is 14 characters, so substring(14, 18) yields "9000".
         */
        private String gatValue(String content, String key) {
            String prefix = key + "={";
            return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getMemo() {
            return memo;
        }

        public String getResult() {
            return result;
        }
    }

}
