/*
 * Gives Retrofit a request-body converter that serialises any parameter with Gson, logs the JSON
 * and wraps it as an application/json body.
 */
package com.milavo.xiaojian.network;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 自定义Request RequestBody 进行转换 从对象到 json
 */
public class StringConverterFactory extends Converter.Factory {
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The type and annotations are ignored, so this factory claims every body type it is asked
        // about. Retrofit uses the first factory that returns non-null.
        return new StringConverterFactory.ObjRequestBodyConverter();
    }

    static class ObjRequestBodyConverter implements Converter<Object, RequestBody> {
        @Override
        public RequestBody convert(Object value) throws IOException {
            String content=new Gson().toJson(value);
            Log.i("*******************", content);
            return RequestBody.create(MediaType.parse("application/json"),content);
        }
    }



}
