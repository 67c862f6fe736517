package com.facebook.react.modules.systeminfo;

import android.content.Context;
import android.os.Build;

/**
 * React Native stand-in (outside code): where the JS dev server is seen from this device.
 */
public class AndroidInfoHelpers {
    public static final String EMULATOR_LOCALHOST = "10.0.2.2";
    public static final String GENYMOTION_LOCALHOST = "10.0.3.2";
    public static final String DEVICE_LOCALHOST = "localhost";
    private static final int DEFAULT_DEV_SERVER_PORT = 8081;

    private static boolean isRunningOnGenymotion() {
        return Build.FINGERPRINT != null && Build.FINGERPRINT.contains("vbox");
    }

    private static boolean isRunningOnStockEmulator() {
        return Build.FINGERPRINT != null && Build.FINGERPRINT.contains("generic");
    }

    public static String getServerHost(Context context) {
        // The context is ignored and port 8081 is always used, whereas React Native reads the dev
        // server port from the app's resources.
        return getServerIpAddress(DEFAULT_DEV_SERVER_PORT);
    }

    public static String getAdbReverseTcpCommand(Context context) {
        return "adb reverse tcp:" + DEFAULT_DEV_SERVER_PORT + " tcp:" + DEFAULT_DEV_SERVER_PORT;
    }

    private static String getServerIpAddress(int port) {
        String ipAddress;
        if (isRunningOnGenymotion()) {
            ipAddress = GENYMOTION_LOCALHOST;
        } else if (isRunningOnStockEmulator()) {
            ipAddress = EMULATOR_LOCALHOST;
        } else {
            ipAddress = DEVICE_LOCALHOST;
        }
        return ipAddress + ":" + port;
    }
}
