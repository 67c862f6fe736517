package com.meituan.a;

import com.meituan.a.b.b_2;
import com.meituan.snare.l;

/**
 * Part of the crash reporter stand-in (outside library, seen under its shortened names): what the
 * host tells the reporter. a() token, b() app name, c() version, d() apk hash, e() device id,
 * f() crash option JSON, g() capture options, h() report strategy, i() channel, j() full version,
 * k() process name, l() user id.
 */
public abstract class d_2 {

    public abstract String a();

    public abstract String b();

    public abstract String c();

    public abstract String d();

    public abstract String e();

    public abstract String f();

    public abstract l g();

    public abstract b_2 h();

    public abstract String i();

    public abstract String j();

    public abstract String k();

    public abstract String l();
}
