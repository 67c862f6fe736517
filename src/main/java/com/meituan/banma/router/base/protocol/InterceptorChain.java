/*
 * Runs items one by one through the abstract intercept step, moving on only when the current item
 * reports onContinue. Each item gets a wrapper callback. Continue recurses to the next item;
 * reject forwards the code to the outer callback and stops. Once the iterator is exhausted, the
 * outer callback continues. An item that calls neither method stalls the chain, and items that
 * answer synchronously nest one call level per item.
 */
package com.meituan.banma.router.base.protocol;

import android.support.annotation.NonNull;

import java.util.Iterator;
import java.util.Map;

public abstract class InterceptorChain<T> {

    /**
     * 第一下分发拦截
     */
    public final void proceed(Iterator<T> iterator, @NonNull int pageType,
                              @NonNull ProtocolDataBean<Map<String, String>> bean,
                              @NonNull InterceptorCallback callback) {
        runNext(iterator, pageType, bean , callback);
    }

    /**
     * All steps share one iterator, so it is spent after a run and cannot be reused.
     */
    private void runNext(@NonNull final Iterator<T> iterator, @NonNull final int pageType,
    @NonNull final ProtocolDataBean<Map<String, String>> bean,
                              @NonNull final InterceptorCallback callback) {
        if (iterator.hasNext()) {
            T next = iterator.next();
            intercept(next, pageType, bean, new InterceptorCallback() {
                @Override
                public void onContinue() {
                    runNext(iterator, pageType, bean, callback);
                }

                @Override
                public void onReject(int code) {
                    callback.onReject(code);
                }
            });
        } else {
            callback.onContinue();
        }
    }

    protected abstract void intercept(@NonNull T inceptor, @NonNull int pageType,
                                      @NonNull ProtocolDataBean<Map<String, String>> bean,
                                      @NonNull InterceptorCallback callback);

}
