package com.meituan.msc.common.support.lang.util.async;

import com.meituan.msc.common.concurrent.async.task.callback.ResultCallback;
import com.meituan.msc.common.support.lang.util.function.Converter;

import java.util.concurrent.CompletableFuture;

/**
 * A result that may arrive later: completed once with a value ({@link #complete},
 * {@link #resolve}, {@link #setResult}) or an error ({@link #reject}, {@link #setError},
 * {@link #fail}).
 */
public class AsyncResult<T> extends CompletableFuture<T> {

    public static <T> AsyncResult<T> completed(T value) {
        AsyncResult<T> result = new AsyncResult<>();
        result.complete(value);
        return result;
    }

    public static <T> AsyncResult<T> resolved(T value) {
        return completed(value);
    }

    public static <T> AsyncResult<T> ofResult(T value) {
        return completed(value);
    }

    public boolean resolve(T value) {
        return complete(value);
    }

    public boolean setResult(T value) {
        return complete(value);
    }

    public boolean reject(Throwable error) {
        return completeExceptionally(error);
    }

    public boolean setError(Throwable error) {
        return completeExceptionally(error);
    }

    public boolean fail(Throwable error) {
        return completeExceptionally(error);
    }

    /**
     * Hands the value to the callback once this result completes normally; an error is not passed on.
     */
    @SuppressWarnings("unchecked")
    public void enqueue(final ResultCallback callback) {
        thenAccept((java.util.function.Consumer<T>) value -> callback.onResult(value));
    }

    /**
     * A result that completes once the callback has taken this one's value, or with this one's
     * error; an exception thrown by the callback rejects it.
     */
    public AsyncResult<Void> thenAccept(final ResultCallback<? super T> callback) {
        final AsyncResult<Void> accepted = new AsyncResult<>();
        whenComplete((value, error) -> {
            if (error != null) {
                accepted.completeExceptionally(error);
                return;
            }
            try {
                callback.onResult(value);
                accepted.complete(null);
            } catch (RuntimeException e) {
                accepted.completeExceptionally(e);
            }
        });
        return accepted;
    }

    /**
     * A result that completes with this one's value converted, or with its error.
     */
    @SuppressWarnings("unchecked")
    public <R> AsyncResult<R> map(final Converter converter) {
        final AsyncResult<R> mapped = new AsyncResult<>();
        whenComplete((value, error) -> {
            if (error != null) {
                mapped.completeExceptionally(error);
                return;
            }
            try {
                mapped.complete((R) converter.convert(value));
            } catch (RuntimeException e) {
                mapped.completeExceptionally(e);
            }
        });
        return mapped;
    }
}
