/*
 * Sends upload requests to a single static Uploader and runs each on TaskExecutor, so the caller
 * is not blocked. It also offers JSON and content-type helpers for uploaders.
 */
package com.sankuai.meituan.android.knb.upload;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sankuai.meituan.android.knb.TaskExecutor;

import org.json.JSONObject;

public class UploadManager {

    private static Uploader uploader;

    public static void setUploader(Uploader uploader) {
        UploadManager.uploader = uploader;
    }

    /**
     * Only the first call made with no uploader set builds a DefaultUploader from its method;
     * later method values are ignored unless setUploader replaces it.
     */
    private static void ensureUploader(String method) {
        if (uploader == null) {
            setUploader(new DefaultUploader(method));
        }
    }

    public static boolean isImageType(String contentType) {
        // Null or empty counts as an image, as does any type starting with image/, such as
        // image/png, but application/pdf does not.
        return TextUtils.isEmpty(contentType) || contentType.startsWith("image/");
    }


    public static void upload(String method, final JSONObject params, final UploadCallback callback) {

        ensureUploader(method);

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The static field is read when the task runs, so a setUploader call in between
                // changes which uploader handles the request.
                uploader.handleUpload(params, callback);
            }
        });

    }

    /**
     * Example: {"a":5} gives "5", while {"a":null} or a missing key gives null.
     */
    public static String getString(@NonNull JSONObject jsonObject, String key) {
        Object value = jsonObject.opt(key);
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof String) {
            return (String) value;
        }
        if (value != null) {
            return String.valueOf(value);
        }
        return null;
    }
}
