package com.meituan.msi.util;

import android.content.res.Configuration;

/**
 * Screen orientation as JS names it.
 */
public class OrientationUtils {

    /**
     * "landscape" for {@link Configuration#ORIENTATION_LANDSCAPE}, else "portrait".
     */
    public static String toOrientation(int configurationOrientation) {
        return configurationOrientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
    }
}
