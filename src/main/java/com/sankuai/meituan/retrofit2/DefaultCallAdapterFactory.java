/*
 * Default call adapter: for a method returning Call<T>, it hands the Call back unchanged and
 * reports T as the response type; every other return type gets null.
 */
package com.sankuai.meituan.retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

final class DefaultCallAdapterFactory extends CallAdapter.Factory {
    static final DefaultCallAdapterFactory INSTANCE = new DefaultCallAdapterFactory();

    @Override
    public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != Call.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            // A raw Call names no element type to convert to, so it is refused instead of guessed.
            throw new IllegalStateException("Call return type must be parameterized as Call<Foo>");
        }
        // For a return type of Call<User>, this is User.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Call<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public <R> Call<?> adapt(Call<R> call) {
                // No wrapping: the caller gets exactly the Call that was created for the method.
                return call;
            }
        };
    }
}
