package com.syrifen.qrcodesdk;

import android.app.Activity;
import android.content.Intent;

/**
 * The QR SDK's H5 page (login, recharge, card detail): the bridge host of baseactivity.
 */
public class WebViewActivity extends com.syrifen.baseactivity.WebViewActivity {

    /** Opens the order page in a new page; its result code (1 = paid) comes back to the caller. */
    @Override
    protected void startPayForResult(Activity activity, String orderUrl, int requestCode) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(URL_EXTRA, orderUrl);
        activity.startActivityForResult(intent, requestCode);
    }
}
