/*
 * Holds whether the user has affirmed the launch agreement, a flag that init loads from DataBoard
 * storage.
 */
package com.meituan.banma.starfire.agreement;

import android.app.Application;

import com.meituan.banma.databoard.DataBoard;

/**
 * 隐私协议状态：用户确认过启动协议后，InitManager 才运行异步任务。
 */
public class AgreementManager {

    public static final String KEY_AGREEMENT_AFFIRMED = "SP_KEY_LAUNCH_AGREEMENT_AFFIRMED";

    public static volatile boolean agreed = false;

    public static void init(Application app) {
        // A key that was never stored reads as false.
        agreed = DataBoard.getInstance().getBoolean(KEY_AGREEMENT_AFFIRMED, false);
    }
}
