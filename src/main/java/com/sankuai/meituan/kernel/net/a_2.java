package com.sankuai.meituan.kernel.net;

/**
 * The app's identity as the network layer sends it: a() user id, b() city id, d() device id,
 * e() app id, f() version name, g() version code. Read on each request.
 */
public abstract class a_2 {
    public abstract long a();

    public abstract long b();

    public abstract String d();

    public abstract int e();

    public abstract String f();

    public abstract int g();
}
