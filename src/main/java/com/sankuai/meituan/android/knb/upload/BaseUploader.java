package com.sankuai.meituan.android.knb.upload;

/**
 * Base class for upload.
 * Implementation should extend this BaseUploader.
 */

public abstract class BaseUploader implements Uploader {

}
