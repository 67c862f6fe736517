package com.meituan.msi.util;

import android.app.Activity;
import android.os.Build;
import android.util.Pair;
import android.view.View;

/**
 * Status bar text colour: dark text over a light bar, or light text over a dark bar.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * Returns (true, null) when applied, else (false, reason).
     */
    public static Pair<Boolean, String> setStatusBarStyleLight(Activity activity, boolean darkFont) {
        if (activity == null || activity.getWindow() == null) {
            return new Pair<>(false, "activity is null");
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new Pair<>(false, "not supported below Android 6.0");
        }
        try {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (darkFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
            return new Pair<>(true, null);
        } catch (RuntimeException e) {
            return new Pair<>(false, e.getMessage());
        }
    }
}
