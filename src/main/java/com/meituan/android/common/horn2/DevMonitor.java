package com.meituan.android.common.horn2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The developer tools' view of every callback the client dispatches.
 */
public interface DevMonitor {

    void onCallback(@NonNull String key, @NonNull MonitorRecord record, @Nullable String orgUrl, @NonNull String url,
                    boolean isDebug, @Nullable String token);
}
