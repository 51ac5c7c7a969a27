/*
 * Lets a web page read and write string values through a Store supplied to the single shared
 * instance with setStore. handler picks "get" or "put" from the payload's "method" field. Those
 * handlers re-parse the payload for "key" and "value" and send the Store's return string straight
 * back as the reply. Without a Store, either method replies {"result":false}.
 */
package com.syrifen.jsbridge.store;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrifen.jsbridge.BridgeHandler;
import com.syrifen.jsbridge.CallBackFunction;
import com.syrifen.jsbridge.MethodHandler;
import com.syrifen.jsbridge.api.Store;

import java.util.HashMap;
import java.util.Map;

public class StorePlugin implements BridgeHandler {

    private static StorePlugin instance = new StorePlugin() ;

    private Store store;
    private StorePlugin() {
    }

    public static StorePlugin getInstance() {
        return instance;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    /**
     * Declared before the initializer block, which would otherwise fill a still-null map.
     */
    private Map<String, MethodHandler> handlers = new HashMap<>();
    {
        handlers.put("get", new MethodHandler(){
            @Override
            public void handler(String data, CallBackFunction mCallBackFunction) {
                if(mCallBackFunction!=null){
                    // A payload without "key" passes a null key to the Store, so how that case is
                    // treated depends on the Store.
                    mCallBackFunction.onCallBack(store!=null?store.get(JSON.parseObject(data).getString("key")):"{\"result\":false}");
                }
            }
        });
        handlers.put("put", new MethodHandler(){
            @Override
            public void handler(String data, CallBackFunction mCallBackFunction) {
                if(mCallBackFunction!=null){
                    // An exception from parsing or from the Store escapes this handler, and
                    // handler below turns it into {"result":false}.
                    mCallBackFunction.onCallBack(store!=null?store.put(JSON.parseObject(data).getString("key"), JSON.parseObject(data).getString("value")):"{\"result\":false}");
                }
            }
        });
    }

    @Override
    public void handler(String data, CallBackFunction mCallBackFunction) {
        Log.i("storeplugin", "data from web = " + data);
        try {
            JSONObject json = JSON.parseObject(data);
            String method = json.getString("method");
            MethodHandler methodHandler = handlers.get(method);
            if(methodHandler!=null){
                methodHandler.handler(data, mCallBackFunction);
            }else {
                Log.i("storeplugin", "not found  methodHandler " + method);
            }
        } catch (Exception e) {
            Log.e("storeplugin", "handler Exception", e);
            if(mCallBackFunction!=null){
                mCallBackFunction.onCallBack("{\"result\":false}");
            }
        }
    }

}
