package com.sankuai.meituan.android.knb.image;

import com.google.gson.JsonElement;

/**
 * The image store's answer to an upload: success with the stored image's data, or the error
 * message.
 */
public class ImageUploadServiceData {
    public boolean success;
    public JsonElement data;
    public String errorMessage;
}
