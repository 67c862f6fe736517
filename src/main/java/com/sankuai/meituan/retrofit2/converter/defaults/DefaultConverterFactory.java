/*
 * Chooses body converters: a response declared as exactly String is read as text, while any other
 * response type and every request body go to one Gson factory.
 */
package com.sankuai.meituan.retrofit2.converter.defaults;

import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.gson.GsonConverterFactory;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * The fork's default converters: String bodies as text, everything else as JSON through Gson.
 */
public final class DefaultConverterFactory extends Converter.Factory {
    /**
     * One Gson factory per instance, reused for every converter this factory returns.
     */
    private final GsonConverterFactory gson = GsonConverterFactory.create();

    public static DefaultConverterFactory create() {
        return new DefaultConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Matches only the String class itself; e.g. List<String> or CharSequence still go to
        // Gson.
        if (type == String.class) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) {
                    return value.string();
                }
            };
        }
        return gson.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // String has no special case here, so a String request body is serialized by Gson as a
        // JSON string.
        return gson.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
