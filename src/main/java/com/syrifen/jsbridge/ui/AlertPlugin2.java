/*
 * Turns a web alert request into a one-button dialog in two steps. handler stores the title,
 * message, button label and callback, then showAlert builds and shows the dialog from those
 * fields. Only a tap on the positive button replies, with {"result":true}.
 */
package com.syrifen.jsbridge.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrifen.jsbridge.BridgeHandler;
import com.syrifen.jsbridge.CallBackFunction;

public class AlertPlugin2 implements BridgeHandler{
    public static final String TAG = "alert";
    public static final String NAME = "alert";

    protected String title;
    protected String message;
    protected String button;
    protected CallBackFunction mCallBackFunction;

    @Override
    public void handler(String data, CallBackFunction mCallBackFunction) {
        Log.i(TAG, "handler = " + TAG + ", data from web = " + data);
        try {
            // A parse failure leaves the previous request's fields in place; missing keys become
            // null.
            JSONObject jo = JSON.parseObject(data);
            this.message = jo.getString("message");
            this.title = jo.getString("title");
            this.button = jo.getString("button");
            this.mCallBackFunction = mCallBackFunction;
        } catch (Exception e) {
            Log.e(TAG, "handler Exception", e);
        }
    }

    /**
     * Call on the UI thread after handler; a second handler call made before this one replaces the
     * pending request.
     */
    public void showAlert(Activity activity) {

        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(button, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(mCallBackFunction!=null){
                    mCallBackFunction.onCallBack("{\"result\":true}");
                }
            }
        }).create().show();
    }

}
