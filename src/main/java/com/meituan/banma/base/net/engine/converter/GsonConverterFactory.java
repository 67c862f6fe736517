/*
 * Plugs Gson into the retrofit2 converter chain, giving a Gson-parsing converter for response
 * bodies and a Gson-adapter-based converter for request bodies. The annotations and the Retrofit
 * instance are ignored, so the factory offers converters for every type it is asked about.
 */
package com.meituan.banma.base.net.engine.converter;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class GsonConverterFactory extends Converter.Factory {
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(@NonNull Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new GsonResponseBodyConverter<>(gson, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // The adapter for the declared type is looked up once here and reused by the converter for
        // every request body it builds.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.<Type>get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
