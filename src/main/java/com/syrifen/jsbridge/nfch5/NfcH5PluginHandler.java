/*
 * Routes NFC requests from a web page to MethodHandlers by the payload's "method" field. The
 * constructor fills the map with defaults: register, setTimeout and unregister answer
 * {"result":true}, getId and getTimeout answer {"result":0}, and getHistoricalBytes answers
 * {"result":null}. The other entries reply with the request text behind a "NfcH5PluginHandler:"
 * prefix. registerHandler lets callers add methods or replace any default.
 */
package com.syrifen.jsbridge.nfch5;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrifen.jsbridge.BridgeHandler;
import com.syrifen.jsbridge.CallBackFunction;
import com.syrifen.jsbridge.MethodHandler;

import java.util.HashMap;
import java.util.Map;

public class NfcH5PluginHandler implements BridgeHandler {

    /**
     * handlers is already built here, because field initializers run before the constructor body
     * even though the field is declared below.
     */
    public NfcH5PluginHandler() {

        handlers.put("hasFeatureNfc", new MethodHandler(){
            @Override
            public void handler(String data, CallBackFunction mCallBackFunction) {
                if(mCallBackFunction!=null){
                    // Echoes the raw payload: {"method":"hasFeatureNfc"} comes back as
                    // NfcH5PluginHandler:{"method":"hasFeatureNfc"}.
                    mCallBackFunction.onCallBack("NfcH5PluginHandler:" + data);
                }
            }
        });
        handlers.put("isNfcEnable", new MethodHandler(){
            @Override
            public void handler(String data, CallBackFunction mCallBackFunction) {
                if(mCallBackFunction!=null){
                    mCallBackFunction.onCallBack("NfcH5PluginHandler:" + data);
                }
            }
        });
        handlers.put("isAlipayNfcEnable", new MethodHandler(){
            @Override
            public void handler(String data, CallBackFunction mCallBackFunction) {
                if(mCallBackFunction!=null){
                    mCallBackFunction.onCallBack("NfcH5PluginHandler:" + data);
                }
            }
        });
        handlers.put("register", new MethodHandler(){
            @Override
            public void handler(String data, CallBackFunction mCallBackFunction) {
                if(mCallBackFunction!=null){
                    mCallBackFunction.onCallBack("{\"result\":true}");
                }
            }
        });
        handlers.put("isConnected", new MethodHandler(){
            @Override
            public void handler(String data, CallBackFunction mCallBackFunction) {
                if(mCallBackFunction!=null){
                    mCallBackFunction.onCallBack("NfcH5PluginHandler:" + data);
                }
            }
        });
        handlers.put("connect", new MethodHandler(){
            @Override
            public void handler(String data, CallBackFunction mCallBackFunction) {
                if(mCallBackFunction!=null){
                    mCallBackFunction.onCallBack("NfcH5PluginHandler:" + data);
                }
            }
        });
        handlers.put("close", new MethodHandler(){
            @Override
            public void handler(String data, CallBackFunction mCallBackFunction) {
                if(mCallBackFunction!=null){
                    mCallBackFunction.onCallBack("NfcH5PluginHandler:" + data);
                }
            }
        });
        handlers.put("transceive", new MethodHandler(){
            @Override
            public void handler(String data, CallBackFunction mCallBackFunction) {
                if(mCallBackFunction!=null){
                    mCallBackFunction.onCallBack("NfcH5PluginHandler:" + data);
                }
            }
        });
        handlers.put("getId", new MethodHandler(){
            @Override
            public void handler(String data, CallBackFunction mCallBackFunction) {
                if(mCallBackFunction!=null){
                    mCallBackFunction.onCallBack("{\"result\":0}");
                }
            }
        });
        handlers.put("getHistoricalBytes", new MethodHandler(){
            @Override
            public void handler(String data, CallBackFunction mCallBackFunction) {
                if(mCallBackFunction!=null){
                    // Concatenating null yields the text null, so the reply is {"result":null}.
                    mCallBackFunction.onCallBack("{\"result\":" + null + "}");
                }
            }
        });
        handlers.put("getTimeout", new MethodHandler(){
            @Override
            public void handler(String data, CallBackFunction mCallBackFunction) {
                if(mCallBackFunction!=null){
                    mCallBackFunction.onCallBack("{\"result\":0}");
                }
            }
        });
        handlers.put("setTimeout", new MethodHandler(){
            @Override
            public void handler(String data, CallBackFunction mCallBackFunction) {
                if(mCallBackFunction!=null){
                    mCallBackFunction.onCallBack("{\"result\":true}");
                }
            }
        });
        handlers.put("unregister", new MethodHandler(){
            @Override
            public void handler(String data, CallBackFunction mCallBackFunction) {
                if(mCallBackFunction!=null){
                    mCallBackFunction.onCallBack("{\"result\":true}");
                }
            }
        });
    }

    private Map<String, MethodHandler> handlers = new HashMap<>() ;

    /**
     * If either argument is null, the call is ignored without notice; an existing method name is
     * overwritten, so the later registration wins.
     */
    public void registerHandler(String method, MethodHandler methodHandler){
        if(methodHandler != null && method != null){
            handlers.put(method, methodHandler);
        }
    }

    @Override
    public void handler(String data, CallBackFunction mCallBackFunction) {
        Log.i("nfch5plugin", "handler = nfch5plugin, data from web = " + data);

        try {
            JSONObject json = JSON.parseObject(data);
            String method = json.getString("method");
            // An unknown or missing method is only logged; the callback is not called, so the page
            // gets no reply.
            MethodHandler methodHandler = handlers.get(method);
            if(methodHandler!=null){
                // The full payload is passed on, so each handler re-reads the fields it needs from
                // it.
                methodHandler.handler(data, mCallBackFunction);
            }else {
                Log.i("nfch5plugin", "handler = nfch5plugin, not found  methodHandler " + method);
            }
        } catch (Exception e) {
            Log.e("nfch5plugin", "handler Exception", e);
            if(mCallBackFunction!=null){
                mCallBackFunction.onCallBack("{\"result\":false}");
            }
        }
    }

}
