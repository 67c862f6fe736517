package com.meituan.android.loader.impl;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the loader's events: an action code (11-22: download, check, copy, load, open and sync
 * results) with the file it concerns, or an error with where it happened.
 */
final class DynReporter {

    private static final DynReporter INSTANCE = new DynReporter();

    static DynReporter getInstance() {
        return INSTANCE;
    }

    void submit(DynFile file, int action) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("action", action);
        if (file != null) {
            tags.put("md5", file.md5);
            tags.put("name", file.name);
            tags.put("appHash", file.appHash);
        }
        Babel.log(new Log.Builder("").tag("dynloader.action").value(action).optional(tags).build());
    }

    void submit(Throwable throwable, String where) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("where", where);
        if (throwable != null) {
            tags.put("error", throwable.toString());
        }
        Babel.log(new Log.Builder("").tag("dynloader.error").optional(tags).build());
    }
}
