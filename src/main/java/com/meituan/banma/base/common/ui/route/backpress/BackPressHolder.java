/*
 * Routes an activity's back press to one static handler and reports whether it was consumed; a
 * null activity or an absent handler means not consumed, and each consumed press is logged.
 */
package com.meituan.banma.base.common.ui.route.backpress;

import android.app.Activity;

import com.meituan.banma.base.common.log.Logger;

public class BackPressHolder {

    /**
     * Static, so every activity shares the same handler.
     */
    private static BackPressHandler handler;

    public static boolean handleBackPress(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (handler == null) {
            return false;
        }
        boolean isBackPressConsumered = handler.onBackPress(activity);
        if (isBackPressConsumered) {
            Logger.warn("BackPressHandlerHolder", "back事件被消费，handler=" + handler);
        }
        return isBackPressConsumered;
    }

    public interface BackPressHandler {
        /**
         * @return 返回true 说明消费掉了back事件
         */
        boolean onBackPress(Activity activity);
    }
}
