package com.meituan.msc.touch;

/**
 * A container whose touch interception can be taken over by a {@link TouchInterceptor}.
 */
public interface TouchInterceptorHost {
    void setOnInterceptTouchEventListener(TouchInterceptor interceptor);
}
