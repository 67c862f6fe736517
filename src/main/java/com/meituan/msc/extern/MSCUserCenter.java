package com.meituan.msc.extern;

/**
 * The host's login state as the container reads it.
 */
public interface MSCUserCenter {

    boolean isLogin();

    String getToken();
}
