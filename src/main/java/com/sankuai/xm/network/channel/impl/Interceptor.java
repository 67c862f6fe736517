/*
 * One link of a request chain; it may call chain.proceed to reach the next link.
 */
package com.sankuai.xm.network.channel.impl;

import com.sankuai.xm.network.channel.Response;

public interface Interceptor {

  Response intercept(InterceptorChain chain) throws Exception;
}
