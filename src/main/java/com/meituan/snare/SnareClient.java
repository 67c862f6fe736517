package com.meituan.snare;

import android.content.Context;

/**
 * Starts crash capture in this process with the host's capture options.
 */
public interface SnareClient {

    void init(Context context, l options, String apkHash);
}
