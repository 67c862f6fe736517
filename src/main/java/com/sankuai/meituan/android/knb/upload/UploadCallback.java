package com.sankuai.meituan.android.knb.upload;

import android.content.Context;

/**
 * The page's side of an upload: where its files are read from (context and bridge key) and how
 * the result goes back (an empty message and code on success; else what failed, its code, the
 * uploader's detail and the server's HTTP status).
 */
public interface UploadCallback {

    Context getContext();

    String getKey();

    void respond(String message, Object code, String detail, int statusCode);
}
