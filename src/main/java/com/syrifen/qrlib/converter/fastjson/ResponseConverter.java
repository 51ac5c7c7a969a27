/*
 * Turns a response body into an object of the type given at construction. The whole body is read
 * as UTF-8 text and the source is closed, the text is printed when SDK logging is on, and fastjson
 * then parses it against that type.
 */
package com.syrifen.qrlib.converter.fastjson;

import com.alibaba.fastjson.JSON;
import com.syrifen.qrcodesdk.LogUtil;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import retrofit2.Converter;

public class ResponseConverter<T> implements Converter<ResponseBody, T> {
    final boolean enabled=true;
    private final Type type;
    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        return parse(responseBody);

    }
    public  ResponseConverter(Type type){
        this.type=type;
    }
    public T parse(ResponseBody r) throws IOException {
        BufferedSource buffer = Okio.buffer(r.source());
        String json;
        try {
            json = buffer.readUtf8();
        } finally {
            // Closing here releases the body whether or not the read completed.
            buffer.close();
        }
        if(LogUtil.isEnable()) System.out.println(json);

        // For a body {"id":1} and a bean type with an id field, this returns a bean whose id is 1;
        // the generic type is honoured because the Type, not a Class, is passed.
        T object = JSON.parseObject(json, type);
        return object;
    }
}
