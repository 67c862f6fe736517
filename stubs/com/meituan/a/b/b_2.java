package com.meituan.a.b;

/**
 * Part of the crash reporter stand-in (outside library, seen under its shortened names): the
 * host's strategy, asked for each pending crash whether it is reported.
 */
public interface b_2 {

    boolean a(String crashLog, boolean isCaughtException);
}
