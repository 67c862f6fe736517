package com.sankuai.waimai.router.b;

import android.content.Context;
import android.os.Bundle;

import com.sankuai.waimai.router.a_2;
import com.sankuai.waimai.router.d.e;
import com.sankuai.waimai.router.d.j;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Stand-in for the page router's default request (shortened name): extras, Activity flags,
 * request code and source of one page start; g() starts it through the router.
 */
public class b_2 extends j {
    final Bundle extras = new Bundle();
    int flags;
    int requestCode = -1;
    int from;
    e listener;

    public b_2(Context context, String uri) {
        super(context, uri);
    }

    /**
     * Adds Activity flags.
     */
    public b_2 c(int activityFlags) {
        flags |= activityFlags;
        return this;
    }

    /**
     * The request's source, e.g. 2 for the app itself.
     */
    public b_2 a(int source) {
        from = source;
        return this;
    }

    public b_2 b(int activityRequestCode) {
        requestCode = activityRequestCode;
        return this;
    }

    /**
     * Puts an extra; the value must survive URL encoding, as it may be passed on in a uri.
     */
    public b_2 a(String key, String value) throws UnsupportedEncodingException {
        if (value != null) {
            URLEncoder.encode(value, "UTF-8");
        }
        extras.putString(key, value);
        return this;
    }

    public b_2 a(e completeListener) {
        listener = completeListener;
        return this;
    }

    public void g() {
        a_2.a(this);
    }

    /**
     * Ends the request unstarted with the code, e.g. when the router has no root handler yet.
     */
    public void fail(int code) {
        com.sankuai.waimai.router.b.a_2.complete(this, code, null);
    }
}
