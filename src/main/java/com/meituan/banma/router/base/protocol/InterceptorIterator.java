/*
 * Runs interceptors one at a time. Each gets a continuation whose proceed moves on to the next
 * element, and once the iterator is exhausted the caller's continuation runs. An interceptor that
 * never calls proceed ends the chain.
 */
package com.meituan.banma.router.base.protocol;

import java.util.Iterator;
import java.util.Map;

/**
 * desc   : 连续调用拦截器的模板
 */
public abstract class InterceptorIterator<T> {

    protected abstract void intercept(T t, int flag, ProtocolDataBean<Map<String, String>> dataBean, Continuation continuation);

    final public void start(final Iterator<T> iterator, final int flag, final ProtocolDataBean<Map<String, String>> dataBean, final Continuation continuation) {
        dispatchNext(iterator, flag, dataBean, continuation);
    }

    private void dispatchNext(final Iterator<T> iterator, final int flag, final ProtocolDataBean<Map<String, String>> dataBean, final Continuation continuation) {
        if (iterator.hasNext()) {
            intercept(iterator.next(), flag, dataBean, new Continuation() {
                @Override
                public void proceed() {
                    dispatchNext(iterator, flag, dataBean, continuation);
                }
            });
        } else {
            // Reached at once for an empty iterator, so the final continuation still runs.
            continuation.proceed();
        }
    }
}
