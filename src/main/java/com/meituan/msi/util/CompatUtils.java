package com.meituan.msi.util;

/**
 * Tells devices apart whose system widgets differ from the stock ones.
 */
public class CompatUtils {

    private static volatile Boolean specialDevice;

    /**
     * True when the system text editor lacks the stock selection-handle fields (a vendor ROM that
     * replaced them), so the handles cannot be recoloured.
     */
    public static boolean isSpecialDevice() {
        if (specialDevice == null) {
            boolean special;
            try {
                Class.forName("android.widget.Editor").getDeclaredField("mSelectHandleLeft");
                special = false;
            } catch (Exception e) {
                special = true;
            }
            specialDevice = special;
        }
        return specialDevice;
    }
}
