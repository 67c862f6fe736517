package com.meituan.android.common.horn;

/**
 * A callback for a binary-file config: it gets the local path of the downloaded file.
 */
public interface BlobCallback extends HornCallback {
}
