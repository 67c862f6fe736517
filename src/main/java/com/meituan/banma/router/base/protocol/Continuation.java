package com.meituan.banma.router.base.protocol;

/**
 * desc   : 回调
 */

public interface Continuation {
    /**
     * 继续拦截器的分发过程
     */
    void proceed();
}
