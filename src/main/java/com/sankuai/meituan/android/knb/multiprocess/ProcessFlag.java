/*
 * Gate checked by ReceiverRegistry before it registers; starts false.
 */
package com.sankuai.meituan.android.knb.multiprocess;

public class ProcessFlag {

    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }
}
