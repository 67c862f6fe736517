package com.meituan.android.common.horn;

/**
 * Receives a config type's content: enable is false when the content came from an out-of-date
 * cache.
 */
public interface HornCallback {

    void onChanged(boolean enable, String content);
}
