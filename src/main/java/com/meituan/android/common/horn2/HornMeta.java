/*
 * Holds per-type state for the manager: the attached controller, the server's poll duration in
 * minutes, the last request time and the report sampling mark. Its synchronized methods and the
 * manager's blocks on the same instance share one lock.
 */
package com.meituan.android.common.horn2;

import android.support.annotation.GuardedBy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

class HornMeta {

    public final String type;
    @GuardedBy("this")
    private HornConfigController configController;
    @GuardedBy("this")
    private long pollDuration;
    @GuardedBy("this")
    public long lastReqTime;

    public Boolean mark;

    HornMeta(String type) {
        this.type = type;
    }

    public synchronized void onServerConfirm(long pollDuration) {
        this.pollDuration = pollDuration;
    }

    /**
     * The old controller is told which controller replaces it before the new one is attached.
     */
    public synchronized void updateController(@NonNull HornConfigController configController) {
        if (this.configController != null) {
            this.configController.onHornMetaDeAttached(configController);
        }
        this.configController = configController;
        this.configController.onHornMetaAttached();
    }

    public synchronized void markLastNetFailed() {
        // 1 serves as a sentinel for a failed last request, and getPollController checks for it.
        lastReqTime = 1;
    }

    @Nullable
    public synchronized HornConfigController getPollController(long now) {
        if (configController == null || configController.isRequesting()) {
            return null;
        }
        if (configController.shouldWithPoll() || lastReqTime == 1) {
            // poll即更新，或上次网络失败，直接返回
            return configController;
        }
        long delta = now - lastReqTime;
        if (pollDuration > 0 && delta > pollDuration * 60 * 1000L) {
            return configController;
        }
        return null;
    }

    @Nullable
    public synchronized HornConfigController getConfigController() {
        return configController;
    }
}
