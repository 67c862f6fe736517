/*
 * A singleton reporter that stays silent until init stores the application context. Each report
 * must then pass the remote cat switch and a percent sampling check before it writes one log line
 * with the device identifier.
 */
package com.meituan.banma.starfire.cat;

import android.app.Application;
import android.content.Context;

import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.utility.PrefsStore;

import java.util.Random;

/**
 * CAT 网络监控上报：每个请求一条记录（命令、网络类型、通道、返回码、上下行大小、耗时）。
 * 远端配置的 cat 开关（PrefsStore.getCatState）为 0 时不上报。
 */
public class CatReporter {

    private static final String TAG = "cat_tag";

    private static final CatReporter INSTANCE = new CatReporter();

    private final Random random = new Random();

    private Context context;

    private CatReporter() {
    }

    public static CatReporter getInstance() {
        return INSTANCE;
    }

    public static void init(Application app) {
        INSTANCE.context = app;
    }

    /**
     * 业务返回码转为 CAT 返回码：0（成功）记为 200，其余加 1000，负数（解析失败等）原样保留。
     */
    public static int toCatCode(int code) {
        // For example, 0 gives 200, 5 gives 1005 and -3 stays -3.
        if (code == 0) {
            return 200;
        }
        if (code < 0) {
            return code;
        }
        return code + 1000;
    }

    public void report(long time, String command, int network, int tunnel, int code, int requestBytes,
                       int responseBytes, int responseTime, String ip, int sampleRate) {
        if (context == null || PrefsStore.getCatState() == 0) {
            return;
        }
        // A rate of 100 or more keeps every call. Otherwise a draw in 0..99 keeps the call only
        // when it is below the rate, so 30 keeps about 30 calls in 100 and 0 keeps none.
        if (sampleRate < 100 && random.nextInt(100) >= sampleRate) {
            return;
        }
        Logger.log(TAG, "cat " + command + " time=" + time + " network=" + network + " tunnel=" + tunnel
                + " code=" + code + " up=" + requestBytes + " down=" + responseBytes + " took=" + responseTime
                + " ip=" + ip + " unionId=" + AppInfo.getDeviceIdentifier());
    }
}
