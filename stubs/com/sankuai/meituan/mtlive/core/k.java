package com.sankuai.meituan.mtlive.core;

import android.content.Context;

/**
 * Stand-in for the live/VOD player SDK's entry (shortened name as the app uses it; the player
 * cannot run here): a(context, config) sets the SDK up for the application once.
 */
public class k {

    private static final k INSTANCE = new k();

    private Context context;
    private j config;

    public static k a() {
        return INSTANCE;
    }

    public synchronized void a(Context context, j config) {
        this.context = context == null ? null : context.getApplicationContext();
        this.config = config;
    }
}
