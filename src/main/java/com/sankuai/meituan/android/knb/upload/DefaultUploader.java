package com.sankuai.meituan.android.knb.upload;

import org.json.JSONObject;

/**
 * The uploader used when the host app sets none: whatever bridge method asked, it puts the file to
 * the presigned url the page got from its server.
 */
class DefaultUploader extends BaseUploader {

    DefaultUploader(String method) {
    }

    @Override
    public void handleUpload(JSONObject params, UploadCallback callback) {
        PresignedUploader.handleUpload(params, callback);
    }
}
