package com.meituan.msc.modules.engine;

import android.content.Intent;

import com.meituan.msc.common.utils.IntentUtils;

/**
 * Reads what an intent asks of the engine behind the container it opens.
 */
public class EngineIntentHelper {

    /**
     * True when the mini-program is to be started again from its package ("reload" extra or query).
     */
    public static boolean isReloadIntent(Intent intent) {
        return IntentUtils.getBoolean(intent, "reload", false);
    }
}
