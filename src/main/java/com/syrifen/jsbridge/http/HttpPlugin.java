/*
 * Routes JSON requests from a web page through the bridge to HTTP calls, and sends the reply text
 * back through the callback. The single instance is made when the class loads. It fills a map from
 * the "method" field (get, post, put) to a handler, and handler() reads that field and forwards
 * the whole data string to the match. Each sub-handler parses "url" and, for post and put, "data",
 * then calls the shared HttpRequester. initialize() must run first: before it the requester is
 * null and the sub-handlers return without calling back.
 */
package com.syrifen.jsbridge.http;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrifen.jsbridge.BridgeHandler;
import com.syrifen.jsbridge.CallBackFunction;
import com.syrifen.jsbridge.MethodHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 处理通过javascript调用的网络请求
 */
public class HttpPlugin implements BridgeHandler {
    /**
     * Set only by initialize() and shared by all three sub-handlers, which skip the request
     * entirely while it is null.
     */
    private HttpRequester httpRequester;
    /**
     * Keyed by the exact value of the request's "method" field, so lookups are case-sensitive and
     * "GET" finds nothing. Filled once in the constructor and only read afterwards.
     */
    private Map<String, MethodHandler> handlers;

    private static HttpPlugin instance = new HttpPlugin();

    private HttpPlugin() {
        handlers = new HashMap<>();

        /*
        /** 请求url, 获取返回
         获取的数据没有对返回进行校验, 应用层调用时应该注意.
         参数
        {
            "method": "get"
            "url": "request url"
        }
        */
        handlers.put("get", new MethodHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The null check below is made on this snapshot of the field; with no requester
                // the callback is never invoked and the page gets no reply.
                HttpRequester _httpRequester = httpRequester;

                try {
                    if (_httpRequester != null) {
                        String json = httpRequester.get(JSON.parseObject(data).getString("url"));

                        if (function != null) {
                            // A null reply is replaced by the same {"result":false} text used for
                            // failures, so the page receives a JSON string rather than null.
                            function.onCallBack(json == null ? "{\"result\":false}" : json);
                        }
                    }
                } catch (IOException e) {
                    // Only IOException is handled here, such as the non-2xx status thrown by
                    // HttpRequester.send. A parse error in data escapes to the outer handler,
                    // which answers the same way.
                    e.printStackTrace();
                    if (function != null) {
                        function.onCallBack("{\"result\":false}");
                    }
                }
            }
        });

        /*
        /** 请求url, post json数据, 获取返回
         获取的数据没有对返回进行校验, 应用层调用时应该注意.
         参数
        {
            "method": "post"
            "url": "request url"
            "data": "json data",
        }
        */
        handlers.put("post", new MethodHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                HttpRequester _httpRequester = httpRequester;

                try {
                    if (_httpRequester != null) {
                        JSONObject obj = JSON.parseObject(data);
                        String json = httpRequester.post(obj.getString("url"), obj.getString("data"));

                        if (function != null) {
                            function.onCallBack(json == null ? "{\"result\":false}" : json);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (function != null) {
                        function.onCallBack("{\"result\":false}");
                    }
                }
            }
        });

        /*
        /** 请求url, put json数据, 获取返回
         获取的数据没有对返回进行校验, 应用层调用时应该注意.
         参数
        {
            "method": "put"
            "url": "request url"
            "data": "json data",
        }
        */
        handlers.put("put", new MethodHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                HttpRequester _httpRequester = httpRequester;

                try {
                    if (_httpRequester != null) {
                        JSONObject obj = JSON.parseObject(data);
                        // Method code 2 selects PUT in HttpRequester.send; unlike get and post,
                        // there is no named shortcut for it.
                        String json = httpRequester.send(obj.getString("url"), 2, obj.getString("data"));

                        if (function != null) {
                            function.onCallBack(json == null ? "{\"result\":false}" : json);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (function != null) {
                        function.onCallBack("{\"result\":false}");
                    }
                }
            }
        });
    }

    public static HttpPlugin getInstance() {
        return instance;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        Log.i("httpplugin", " data from web = " + data);
        try {
            // The data string must be a JSON object. Anything that fails to parse lands in the
            // catch below, and the page gets {"result":false}.
            String methodName = JSON.parseObject(data).getString("method");
            MethodHandler methodHandler = handlers.get(methodName);
            if (methodHandler != null) {
                methodHandler.handler(data, function);
            } else {
                // An unknown or missing method is only logged; the callback is not called, so the
                // page receives nothing.
                Log.i("httpplugin", " not found  methodHandler " + methodName);
            }
        } catch (Exception e) {
            Log.e("httpplugin", "handler Exception", e);
            if (function != null) {
                function.onCallBack("{\"result\":false}");
            }
        }
    }

    public void initialize(Context context) {
        httpRequester = new HttpRequester(context);
    }
}
