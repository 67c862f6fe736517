package com.meituan.android.loader.impl;

import android.content.Context;

/**
 * The host's identity for dynamic-library syncs: provideUserId the user id, provideChannel the
 * channel, provideUuid the device uuid.
 */
public abstract class HostInfoProvider extends AppInfoProvider {

    public abstract long provideUserId(Context context);

    public abstract String provideChannel(Context context);

    public abstract String provideUuid(Context context);

    @Override
    public long getUserId(Context context) {
        return provideUserId(context);
    }

    @Override
    public String getChannel(Context context) {
        return provideChannel(context);
    }

    @Override
    public String getUuid(Context context) {
        return provideUuid(context);
    }
}
