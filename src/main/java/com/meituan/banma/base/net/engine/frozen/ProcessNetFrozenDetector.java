/*
 * Detects a daemon process whose requests keep failing while the main process's requests succeed.
 * Each process feeds response codes into onNetStatusChanged. In the daemon, negative codes open
 * and extend a failure window and any non-negative code clears it; in the main process,
 * non-negative codes record a heartbeat time. When the daemon's failures outlast the configured
 * span, it broadcasts; the main process's receiver then calls isDaemonFrozen, which logs if the
 * main process's heartbeat is recent. All state is static and per process, and init must run first
 * so the process flags get set.
 */
package com.meituan.banma.base.net.engine.frozen;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.ProcessUtil;
import com.meituan.banma.base.net.BanmaNetManager;
import com.meituan.banma.base.net.data.NetSceneConfigModel;
import com.meituan.banma.sceneconfig.scene.BaseSceneConfig;

import rx.functions.Action1;

public class ProcessNetFrozenDetector {

    /**
     * Both flags are set only from the config callback and never cleared. In any other process
     * both stay false, so onNetStatusChanged does nothing there.
     */
    public static boolean isMainProcess;
    public static boolean isDaemonProcess;
    public static boolean frozenDetectDisabled;
    /**
     * Holds the elapsedRealtime of the first failure in the current streak, or 0 when no streak is
     * running.
     */
    private static long firstCheckTime;
    private static long lastHeartbeat;

    public static void init(final Context context) {
        NetSceneConfigModel.getInstance().getClientConfig().getSceneConfigBehavior().subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleSceneConfig((BaseSceneConfig) o);
            }

            public void handleSceneConfig(BaseSceneConfig config) {
                if (NetSceneConfigModel.getInstance().getClientConfig().netFrozenDetectSwitch == 0) {
                    // 网络保护总开关
                    NetFrozenReceiver.unregister(context);
                    frozenDetectDisabled = true;
                    return;
                }

                frozenDetectDisabled = false;
                if (ProcessUtil.isMainProcess(context)) {
                    isMainProcess = true;
                } else if (TextUtils.equals(context.getPackageName() + ":daemon", ProcessUtil.getCurrentProcessName()))  {
                    isDaemonProcess = true;
                }

                if (isMainProcess) {
                    // 主进程
                    NetFrozenReceiver.unregister(context);
                    NetFrozenReceiver.register(context);
                }
            }
        });
    }

    /**
     * Both handlers run for every code, but the process flags let at most one of them act.
     */
    public static void  onNetStatusChanged(int netResponseCode) {
        handleFailureSignal(netResponseCode);
        handleSuccessSignal(netResponseCode);
    }

    private static void handleFailureSignal(int netResponseCode) {
        if (!isDaemonProcess) {
            return;
        }

        if (frozenDetectDisabled) {
            return;
        }

        if (netResponseCode < 0) {
            checkFrozenTimeout();
        } else {
            resetFirstCheckTime();
        }
    }

    private static void handleSuccessSignal(int netResponseCode) {
        if (!isMainProcess) {
            return;
        }

        if (frozenDetectDisabled) {
            return;
        }

        if (netResponseCode >= 0) {
            recordHeartbeat();
        }
    }

    private static int getFrozenTimeoutMillis() {
        // Example: a netFrozenDetectTimeSpan of 30 gives a timeout of 30000 ms.
        return NetSceneConfigModel.getInstance().getClientConfig().netFrozenDetectTimeSpan * 1000;
    }

    private static void resetFirstCheckTime() {
        firstCheckTime = 0;
    }

    private static void checkFrozenTimeout() {
        // The first failure only opens the window, and a broadcast needs a later failure more than
        // the timeout after it. With a 30000 ms timeout, failures at 0 s and 31 s send one
        // broadcast and reset the window, while a success at 20 s would have cleared it first.
        if (firstCheckTime == 0) {
            firstCheckTime = SystemClock.elapsedRealtime();
        }else {
            if ((SystemClock.elapsedRealtime() - firstCheckTime) > getFrozenTimeoutMillis()) {
                resetFirstCheckTime();
                sendFrozenBroadcast();
            }
        }
    }

    private static void sendFrozenBroadcast() {
        // Without an app context from BanmaNetManager the broadcast is skipped, although the
        // window has already been reset.
        if (isDaemonProcess && BanmaNetManager.getAppContext() != null) {
            Intent intent = new Intent("com.meituan.banma.daemon_net_fail_action");
            BanmaNetManager.getAppContext().sendBroadcast(intent);
            Logger.log("ProcessNetFrozenDetector", "sendBroadcast to trigger frozen detect");
        }
    }

    private static void recordHeartbeat() {
        lastHeartbeat = SystemClock.elapsedRealtime();
    }

    public static void isDaemonFrozen() {
        if (!isMainProcess) {
            return;
        }

        // the main process still had network recently while the daemon reported failures
        if ((SystemClock.elapsedRealtime() - lastHeartbeat) <= getFrozenTimeoutMillis()) {
            Logger.log("ProcessNetFrozenDetector", "detected daemon process frozen");
        }
    }
}
