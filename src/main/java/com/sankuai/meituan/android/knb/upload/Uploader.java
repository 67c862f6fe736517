package com.sankuai.meituan.android.knb.upload;

import org.json.JSONObject;

/**
 * Carries out a page's upload request and answers through the callback.
 */
public interface Uploader {

    void handleUpload(JSONObject params, UploadCallback callback);
}
