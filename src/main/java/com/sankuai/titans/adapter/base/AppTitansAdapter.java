package com.sankuai.titans.adapter.base;

import android.content.Context;

import com.sankuai.titans.protocol.services.c_2;
import com.sankuai.titans.protocol.services.TitansResourceProvider;

/**
 * The app's Titans adapter: its context, whether it runs in debug mode, and the services it
 * gives the container.
 */
public abstract class AppTitansAdapter {

    private final Context context;
    private final boolean debug;

    public AppTitansAdapter(Context context, boolean debug) {
        this.context = context == null ? null : context.getApplicationContext();
        this.debug = debug;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return debug;
    }

    public abstract TitansResourceProvider getResourceProvider();

    public abstract c_2 a();
}
