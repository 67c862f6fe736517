package com.meituan.msc.common.storage.cleaner.strategy;

import android.text.TextUtils;

/**
 * Tells whether a storage clean runs for one of the moments it is meant for ("appLaunch",
 * "enterBackground"...). A scene may name several moments, separated by commas.
 */
public final class WhenCleanJudge {

    private WhenCleanJudge() {
    }

    public static boolean matches(String cleanScene, String when) {
        if (TextUtils.isEmpty(cleanScene) || TextUtils.isEmpty(when)) {
            return false;
        }
        for (String scene : cleanScene.split(",")) {
            if (when.equalsIgnoreCase(scene.trim())) {
                return true;
            }
        }
        return false;
    }
}
