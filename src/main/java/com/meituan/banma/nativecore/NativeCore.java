package com.meituan.banma.nativecore;

/**
 * State of the native core: its core value is the version it runs, and stays empty until
 * NcModuleTask has given it the app context.
 */
public class NativeCore {

    public static String getCoreValue() {
        if (NativeAppContext.getContext() == null) {
            return "";
        }
        return String.valueOf(NativeAppContext.getVersion());
    }
}
