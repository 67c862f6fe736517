/*
 * Reports the user-lock state from the Horn config held by ConfigManager: its isEnabled flag, or
 * false when getHornConfig returns null.
 */
package com.meituan.passport;

import com.meituan.passport.config.ConfigManager;
import com.meituan.passport.config.HornConfig;

public class UserLockChecker {
    public static boolean isUserLocked() {
        ConfigManager manager = ConfigManager.getInstance();
        HornConfig config = manager.getHornConfig();
        if (config != null) {
            return config.isEnabled();
        } else {
            return false;
        }
    }
}
