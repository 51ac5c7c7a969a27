/*
 * Serializes a request object to JSON bytes with fastjson and wraps them in an application/json
 * UTF-8 request body, printing the JSON to standard output when SDK logging is on.
 */
package com.syrifen.qrlib.converter.fastjson;

import com.alibaba.fastjson.JSON;
import com.syrifen.qrcodesdk.LogUtil;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class RequestConverter<T> implements Converter<T, RequestBody> {
    final boolean enabled=true;

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");


    @Override
    public RequestBody convert(T t) throws IOException {
        return serialize(t);

    }

    public RequestBody serialize(T object) throws IOException {
        byte[] encrypt = JSON.toJSONBytes(object);

        // enabled is a constant true, so printing depends only on LogUtil.isEnable().
        if(enabled ) {
            if(LogUtil.isEnable()) System.out.println(new String(encrypt));
        }
        return RequestBody.create(JSON_MEDIA_TYPE, encrypt);
    }
}
