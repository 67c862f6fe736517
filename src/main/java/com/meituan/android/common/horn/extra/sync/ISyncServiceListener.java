/*
 * Receives an ISyncService's ready signal and its requests to drop a key's cached version.
 */
package com.meituan.android.common.horn.extra.sync;

import android.support.annotation.NonNull;

/**
 * Events of an {@link ISyncService}.
 */
public interface ISyncServiceListener {

    void onSyncServiceReady();

    void onConfigCleanOldVersion(@NonNull String key, long version);
}
