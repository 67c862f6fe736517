package com.meituan.banma.starfire.jshandler.knb;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.dianping.titans.js.g;
import com.meituan.banma.starfire.knb.receivers.KnbAction;

import org.json.JSONObject;

/**
 * A KNB page asks for the Jarvis downgrade config: publishes the last one again to the pages.
 */
public class JarvisDowngradeConfigAction extends KnbAction {

    private static final String ACTION_CONFIG_CHANGE = "jarvis_downgrade_config_change";

    @Override
    public void handle(@NonNull Context context, @NonNull Intent intent) {
        JSONObject config = g.c(ACTION_CONFIG_CHANGE);
        if (config != null) {
            g.a(config);
        }
    }
}
