/*
 * Default converters that a Retrofit instance asks for by type. They answer only for raw
 * ResponseBody, Void and RequestBody types, and return null for every other type.
 */
package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

final class BuiltInConverters extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == ResponseBody.class) {
            // Passes the body through untouched; the caller still has to close it.
            return ResponseBodyConverter.INSTANCE;
        }
        if (type == Void.class) {
            // A Void result never reads the body, so it is closed at once and null is returned.
            return VoidConverter.INSTANCE;
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // The raw type is tested with isAssignableFrom, so parameters typed as any RequestBody
        // subclass are also passed through unchanged.
        if (RequestBody.class.isAssignableFrom(Utils.getRawType(type))) {
            return RequestBodyConverter.INSTANCE;
        }
        return null;
    }

    static final class ResponseBodyConverter implements Converter<ResponseBody, ResponseBody> {
        static final ResponseBodyConverter INSTANCE = new ResponseBodyConverter();

        @Override
        public ResponseBody convert(ResponseBody value) {
            return value;
        }
    }

    static final class VoidConverter implements Converter<ResponseBody, Void> {
        static final VoidConverter INSTANCE = new VoidConverter();

        @Override
        public Void convert(ResponseBody value) {
            value.close();
            return null;
        }
    }

    static final class RequestBodyConverter implements Converter<RequestBody, RequestBody> {
        static final RequestBodyConverter INSTANCE = new RequestBodyConverter();

        @Override
        public RequestBody convert(RequestBody value) {
            return value;
        }
    }

    static final class ToStringConverter implements Converter<Object, String> {
        static final ToStringConverter INSTANCE = new ToStringConverter();

        @Override
        public String convert(Object value) throws IOException {
            // Converts by toString(); a null value throws NullPointerException.
            return value.toString();
        }
    }
}
