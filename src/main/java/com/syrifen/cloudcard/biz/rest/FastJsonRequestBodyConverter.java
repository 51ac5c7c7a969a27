/*
 * Retrofit request converter that serializes any body object to JSON with fastjson and sends it as
 * application/json in UTF-8. When LogUtil allows it, the same JSON is logged as text.
 */
package com.syrifen.cloudcard.biz.rest;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alipay.android.hackbyte.ClassVerifier;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Converter;
import com.syrifen.cloudcard.biz.utils.LogUtil;

import java.io.IOException;
import java.nio.charset.Charset;

public class FastJsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final String TAG = "RequestBody";
    private static final boolean DEBUG = true;
    public FastJsonRequestBodyConverter() {
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        // The bytes are UTF-8, so the logged string and the sent body hold the same content.
        byte[] content = JSON.toJSONBytes(value);
        // With non-short-circuit & both operands are evaluated, and because DEBUG is the constant
        // true, LogUtil.isEnable() alone decides.
        if (DEBUG & LogUtil.isEnable()) {
            com.syrifen.cloudcard.api.mpaas.Log.i(TAG, new String(content, Charset.forName("UTF-8")));
        }
        return RequestBody.create(MEDIA_TYPE, content);
    }
}
