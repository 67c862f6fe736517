package com.meituan.banma.starfire.helper;

import android.app.Activity;
import android.graphics.Color;

import com.meituan.banma.starfire.common.ActivityUtils;

/**
 * Window setup of the app's React-Native pages: an immersive status bar, white or transparent,
 * with the content kept below it when fitStatusBar is set.
 */
public class BridgeHelper {

    public static void setupActivity(Activity activity, boolean fitStatusBar, boolean transparentStatusBar) {
        ActivityUtils.applyWindowStyle(activity, fitStatusBar, transparentStatusBar ? Color.TRANSPARENT : Color.WHITE);
    }
}
