package com.dianping.l;

import com.dianping.titans.js.c_2;
import com.dianping.titans.js.e;

import org.json.JSONObject;

/**
 * Stand-in for the KNB library's native capability handler base (outside code): the app
 * overrides the capabilities it serves; every one it does not answers "ERR_NOT_IMPLEMENTED".
 */
public abstract class a_2 {

    protected void notImplemented(c_2<?> callback) {
        if (callback != null) {
            callback.failCallback(-1, "ERR_NOT_IMPLEMENTED");
        }
    }

    /** Scan a code. */
    public void a(com.dianping.m.a.a_2 scanParam, c_2<Object> callback) {
        notImplemented(callback);
    }

    /** Device information of the legacy form. */
    public void a(c_2<com.dianping.m.g> callback) {
        notImplemented(callback);
    }

    /** City information. */
    public void b(c_2<com.dianping.m.c_2> callback) {
        notImplemented(callback);
    }

    /** User information. */
    public void c(c_2<com.dianping.m.j> callback) {
        notImplemented(callback);
    }

    /** Device fingerprint. */
    public void a(com.dianping.m.a.c_2 param, c_2<com.dianping.m.d> callback) {
        notImplemented(callback);
    }

    /** Device information. */
    public void d(c_2<com.dianping.m.g> callback) {
        notImplemented(callback);
    }

    /** A generic native request. */
    public void a(com.dianping.m.a.e param, c_2<Object> callback) {
        notImplemented(callback);
    }

    /** Images for the page. */
    public void a(com.dianping.m.a.f param, c_2<com.dianping.m.h> callback) {
        notImplemented(callback);
    }

    /** Pick a place. */
    public void a(com.dianping.m.a.g param, c_2<com.dianping.m.i> callback) {
        notImplemented(callback);
    }

    /** Page lifecycle events. */
    public void a(JSONObject config, c_2<e> callback) {
        notImplemented(callback);
    }

    /** Called when the app's pages are reset. */
    public void a() {
    }

    /** Upload images. */
    public void b(JSONObject param, c_2<com.dianping.m.h> callback) {
        notImplemented(callback);
    }

    /** The capability served under a performer id. */
    public void a(int performerId, JSONObject param, c_2<e> callback) {
        notImplemented(callback);
    }

    /** Whether a performer id is served. */
    public boolean a(int performerId) {
        return false;
    }
}
