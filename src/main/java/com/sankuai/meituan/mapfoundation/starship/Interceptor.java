package com.sankuai.meituan.mapfoundation.starship;

import java.io.IOException;

/**
 * A step a request passes through on its way out and its response on the way back.
 */
public interface Interceptor {

    Response2 intercept(Chain chain) throws IOException;

    interface Chain {
        Request2 request();

        Response2 proceed(Request2 request) throws IOException;
    }
}
