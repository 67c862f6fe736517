package com.meituan.mtmap.rendersdk;

/**
 * Whether the native render library has been loaded; every native call of the render SDK asks
 * canNativeBeUsed first and falls back to its Java default when it has not.
 */
public class InnerInitializer {

    private static volatile boolean soLoaded = false;

    public static void setSoLoaded(boolean loaded) {
        soLoaded = loaded;
    }

    public static boolean canNativeBeUsed(String caller) {
        return soLoaded;
    }

    private static native String nativeGetVersion();

    public static String getVersion() {
        if (!soLoaded) {
            return "";
        }
        try {
            return nativeGetVersion();
        } catch (Throwable throwable) {
            SdkExceptionHandler.handleException(throwable);
            return "";
        }
    }
}
