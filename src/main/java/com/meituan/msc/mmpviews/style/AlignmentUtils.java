/*
 * Asks the context's runtime delegate whether alignment is disabled for a version, and answers
 * false when the context or delegate is null.
 */
package com.meituan.msc.mmpviews.style;

import com.meituan.msc.jse.bridge.ReactContext;

public class AlignmentUtils {

    public static boolean isAlignDisabled(ReactContext context, String version) {
        if (context != null && context.getRuntimeDelegate() != null) {
            return context.getRuntimeDelegate().disableAligned(version);
        }
        return false;
    }
}
