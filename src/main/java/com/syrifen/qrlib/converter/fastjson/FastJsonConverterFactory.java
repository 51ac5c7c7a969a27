/*
 * Plugs fastjson into Retrofit: every response body is decoded by a ResponseConverter bound to the
 * declared return type, and every request body parameter is encoded by a RequestConverter,
 * whatever annotations are present.
 */
package com.syrifen.qrlib.converter.fastjson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class FastJsonConverterFactory extends Converter.Factory{
    public static FastJsonConverterFactory create(){
        return new FastJsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        // The declared type is kept so that parsing can rebuild generic types such as List<Item>,
        // not only plain classes.
        return new ResponseConverter<>(type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {

        return new RequestConverter<>();
    }

}
