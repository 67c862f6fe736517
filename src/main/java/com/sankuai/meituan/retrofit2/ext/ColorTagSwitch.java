/*
 * Process-wide on/off flag, on by default; volatile so a change on one thread is seen by readers
 * on others.
 */
package com.sankuai.meituan.retrofit2.ext;

public final class ColorTagSwitch {
    private static volatile boolean enabled = true;

    private ColorTagSwitch() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
