package com.meituan.android.common.kitefly;

/**
 * The log server's answer to an upload; the sender needs only its HTTP status, so no field is
 * read from the body.
 */
class UploadResponse {
}
