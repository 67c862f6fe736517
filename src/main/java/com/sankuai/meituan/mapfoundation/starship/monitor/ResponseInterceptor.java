package com.sankuai.meituan.mapfoundation.starship.monitor;

import com.dianping.nvnetwork.RxInterceptor;

/**
 * An interceptor of the network service that works on the answers of the requests it passes on.
 */
public interface ResponseInterceptor extends RxInterceptor {
}
