package com.sankuai.meituan.dev.horn;

import android.content.Context;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn2.InnerHorn;

/**
 * Switches one config type between the test and the production environment.
 */
public class HornDeveloperKit {

    /**
     * Queues the switch and forces a fetch of the type; the fetch applies the queued switch
     * before it requests, so the type is fetched from the new environment.
     */
    public static void debug(Context context, String type, boolean isDebug) {
        Horn.debug(context, type, isDebug);
        InnerHorn.sManager.reFetchConfig(type, "devDebug");
    }
}
