package com.meituan.android.loader.impl;

import android.content.Context;

/**
 * The host's identity for dynamic-library syncs, seen under its shortened name: a the user id,
 * b the channel, c the device uuid.
 */
public abstract class e extends AppInfoProvider {

    public abstract long a(Context context);

    public abstract String b(Context context);

    public abstract String c(Context context);

    @Override
    public long getUserId(Context context) {
        return a(context);
    }

    @Override
    public String getChannel(Context context) {
        return b(context);
    }

    @Override
    public String getUuid(Context context) {
        return c(context);
    }
}
