/*
 * Retrofit response converter that reads the whole body as UTF-8 text and logs at most 2000
 * characters of it. It then parses the text with fastjson into the Type given at construction. A
 * fastjson parse error is logged and yields null instead of an exception, so callers must handle a
 * null result for malformed JSON.
 */
package com.syrifen.cloudcard.biz.rest;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alipay.android.hackbyte.ClassVerifier;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.Okio;
import retrofit2.Converter;
import com.syrifen.cloudcard.biz.utils.LogUtil;

import java.io.IOException;
import java.lang.reflect.Type;

public class FastJsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final static String TAG = "Response";
    private static final boolean DEBUG = true;
    /**
     * Target type supplied by the converter factory, which may be generic, for example a list of
     * some element type.
     */
    private final Type type;
    public FastJsonResponseBodyConverter(Type type) {
        this.type = type;
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        BufferedSource source = Okio.buffer(value.source());
        String tempStr;
        try {
            tempStr = source.readUtf8();
        } finally {
            // Closing in finally releases the body even when reading fails; a read IOException
            // still propagates to Retrofit.
            source.close();
        }
        if (DEBUG & LogUtil.isEnable()) {
            if (tempStr != null) {
                // Long bodies are cut for logging only; a 5000-character body logs its first 2000
                // characters but is parsed in full.
                if (tempStr.length() < 2000) {
                    com.syrifen.cloudcard.api.mpaas.Log.i(TAG, tempStr);
                } else {
                    com.syrifen.cloudcard.api.mpaas.Log.i(TAG, tempStr.substring(0, 2000));
                }
            }
        }
        T t = null;
        try {
            t = JSON.parseObject(tempStr, type);
        } catch (JSONException e) {
            String errMsg = e.getLocalizedMessage();
            // Error text is capped at 200 characters before logging.
            if (errMsg.length() > 200) {
                errMsg = errMsg.substring(0, 200);
            }
            com.syrifen.cloudcard.api.mpaas.Log.e(TAG, errMsg);
        }
        return t;
    }

}
