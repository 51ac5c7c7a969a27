// Stand-in (stubs/) for the Alipay SDK's cashier: billing is not rebuilt here, so every payment
// answers unpaid (resultStatus 4000, the order was not paid).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo, boolean showLoading) {
        Log.i("PayTask", "no cashier here, order not paid: " + orderInfo);
        return "resultStatus={4000};memo={no cashier};result={}";
    }
}
