package com.meituan.banma.starfire.utility;

import com.meituan.banma.databoard.DataBoard;

/**
 * Push-side launch settings kept in DataBoard: whether the app has not yet reported its first
 * launch since install.
 */
public class PushSettings {

    public static boolean isFirstLaunch() {
        return DataBoard.getInstance().getBoolean("first_launch", true);
    }

    public static void setFirstLaunch(boolean firstLaunch) {
        DataBoard.getInstance().putQuietly("first_launch", firstLaunch);
    }
}
