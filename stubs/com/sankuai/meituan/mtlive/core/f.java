package com.sankuai.meituan.mtlive.core;

/**
 * Host identity for the live/VOD player SDK (shortened name as the app uses it): a the device
 * id, b the user id, c the platform id, d the session key.
 */
public abstract class f {

    public abstract String a();

    public abstract String b();

    public abstract int c();

    public abstract String d();
}
