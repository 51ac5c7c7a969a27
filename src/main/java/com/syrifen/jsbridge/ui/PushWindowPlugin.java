/*
 * Records a web request to open a page. handler stores the url, the optional param object and the
 * callback; callback(result) later replies {"result":true} or {"result":false}.
 */
package com.syrifen.jsbridge.ui;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrifen.jsbridge.BridgeHandler;
import com.syrifen.jsbridge.CallBackFunction;

public class PushWindowPlugin implements BridgeHandler{
    public static final String TAG = "pushWindow";
    public static final String NAME = "pushWindow";

    protected String url;
    protected JSONObject param;
    protected CallBackFunction mCallBackFunction;
    protected boolean closeCurrentWindow = false;

    @Override
    public void handler(String data, CallBackFunction mCallBackFunction) {
        Log.i(TAG, "handler = " + TAG + ", data from web = " + data);
        try {
            JSONObject jo = JSON.parseObject(data);
            this.url = jo.getString("url");
            this.param = jo.getJSONObject("param");
            this.mCallBackFunction = mCallBackFunction;
            if(param!=null) {
                // getBooleanValue gives false when the key is missing, so only an explicit true
                // sets the flag; without param it is reset to false.
                closeCurrentWindow = param.getBooleanValue("closeCurrentWindow");
            }else {
                closeCurrentWindow = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "handler Exception", e);
        }
    }

    protected void callback(boolean result){
        if(mCallBackFunction!=null){
            mCallBackFunction.onCallBack("{\"result\":"+result+"}");
        }
    }
}
