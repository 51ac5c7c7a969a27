/*
 * Answers web requests for phone and user information through one shared instance. handler parses
 * the JSON payload, reads its "method" field and dispatches to a MethodHandler from the handlers
 * map. Each entry replies with the getInfo() text of the matching provider. The providers come
 * from setInfo and are read at call time, so a request made before setInfo, or after it was given
 * null, replies {"result":false}.
 */
package com.syrifen.jsbridge.info;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrifen.jsbridge.BridgeHandler;
import com.syrifen.jsbridge.CallBackFunction;
import com.syrifen.jsbridge.MethodHandler;
import com.syrifen.jsbridge.api.PhoneInfo;
import com.syrifen.jsbridge.api.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class InfoPlugin implements BridgeHandler {

    /**
     * Created eagerly when the class is initialised; the private constructor keeps it the only
     * instance.
     */
    private static InfoPlugin instance = new InfoPlugin() ;

    private PhoneInfo phoneInfo;
    private UserInfo userInfo;
    private InfoPlugin() {
    }

    public static InfoPlugin getInstance() {
        return instance;
    }

    public void setInfo(PhoneInfo phoneInfo, UserInfo userInfo) {
        this.phoneInfo = phoneInfo;
        this.userInfo = userInfo;
    }

    /**
     * Must stay above the initializer block: initializers run in text order, so otherwise the
     * block would put into a still-null map.
     */
    private Map<String, MethodHandler> handlers = new HashMap<>();
    {
        handlers.put("getPhoneInfo", new MethodHandler(){
            @Override
            public void handler(String data, CallBackFunction mCallBackFunction) {
                if(mCallBackFunction!=null){
                    mCallBackFunction.onCallBack(phoneInfo!= null?phoneInfo.getInfo():"{\"result\":false}");
                }
            }
        });
        handlers.put("getUserInfo", new MethodHandler(){
            @Override
            public void handler(String data, CallBackFunction mCallBackFunction) {
                if(mCallBackFunction!=null){
                    mCallBackFunction.onCallBack(userInfo!=null?userInfo.getInfo():"{\"result\":false}");
                }
            }
        });
    }

    @Override
    public void handler(String data, CallBackFunction mCallBackFunction) {
        Log.i("Infoplugin", "handler = Infoplugin, data from web = " + data);
        try {
            JSONObject json = JSON.parseObject(data);
            String method = json.getString("method");
            // A payload without "method" yields null, which finds no entry, so the request is only
            // logged and the callback is never invoked.
            MethodHandler methodHandler = handlers.get(method);
            if(methodHandler!=null){
                methodHandler.handler(data, mCallBackFunction);
            }else {
                Log.i("Infoplugin", "handler = Infoplugin, not found  methodHandler " + method);
            }
        } catch (Exception e) {
            Log.e("Infoplugin", "handler Exception", e);
            if(mCallBackFunction!=null){
                mCallBackFunction.onCallBack("{\"result\":false}");
            }
        }
    }

}
