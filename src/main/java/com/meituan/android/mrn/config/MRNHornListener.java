/*
 * Registers a single instance of this checker with HornManager. Horn's enabled state is delegated
 * to TaskScheduler, so Horn follows the scheduler's switch.
 */
package com.meituan.android.mrn.config;

import com.meituan.android.mrn.horn.HornEnabledChecker;
import com.meituan.android.mrn.horn.HornManager;

public class MRNHornListener implements HornEnabledChecker {

    private static boolean initialized;

    /**
     * The flag is checked before and again inside the class lock, so concurrent callers register
     * only once.
     */
    public static void init() {
        if(initialized) {
            return;
        }
        synchronized (MRNHornListener.class) {
            if(initialized) {
                return;
            }
            HornManager.register(new MRNHornListener());
            initialized = true;
        }
    }

    @Override
    public boolean isEnabled() {
        return TaskScheduler.getInstance().isHornEnabled();
    }
}
