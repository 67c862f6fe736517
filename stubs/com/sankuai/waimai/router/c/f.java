package com.sankuai.waimai.router.c;

import android.util.Log;

import com.sankuai.waimai.router.d.d;

/**
 * Stand-in for the page router's default exception handler (shortened name): logs the error;
 * subclasses add to a(t).
 */
public class f implements d.a_2 {

    @Override
    public void b(Throwable t) {
        a(t);
    }

    protected void a(Throwable t) {
        Log.e("WMRouter", "router error", t);
    }
}
