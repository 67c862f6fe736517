package com.sankuai.meituan.retrofit2.f;

/**
 * App information for requests (seen under its shortened name): a_3 supplies the User-Agent
 * string, read on each call.
 */
public final class a_2 {
    private a_2() {
    }

    public interface a_3 {
        String a();
    }
}
