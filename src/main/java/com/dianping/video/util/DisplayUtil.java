/*
 * Converts dip to device pixels by the display density of the context's resources.
 */
package com.dianping.video.util;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values: 10 dip at density 2.75 gives 28.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int dipToPx(Context context, float dipValue) {
        return dip2px(context, dipValue);
    }
}
