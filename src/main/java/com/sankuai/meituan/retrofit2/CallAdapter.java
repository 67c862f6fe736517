/*
 * Adapts a Call into the type a service method returns. A Factory inspects that return type and
 * gives an adapter, or null to decline, as DefaultCallAdapterFactory does for Call itself.
 */
package com.sankuai.meituan.retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Turns a Call into the return type a service method declares.
 */
public interface CallAdapter<T> {
    /**
     * The body type that converters must produce, e.g. User for Call<User>.
     */
    Type responseType();

    <R> T adapt(Call<R> call);

    abstract class Factory {
        public abstract CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit);

        protected static Type getParameterUpperBound(int index, ParameterizedType type) {
            return Utils.getParameterUpperBound(index, type);
        }

        protected static Class<?> getRawType(Type type) {
            return Utils.getRawType(type);
        }
    }
}
