/*
 * Keeps the offset between local and synced time, plus the sync state that concrete syncers update
 * from their doSync callbacks. All state except the listener is static, so every instance shares
 * one offset, synced flag and throttle timestamp, and the offset is persisted in a cache under
 * time_offset. syncTime records the attempt and starts doSync; the subclass later calls
 * onSyncSucceeded or onSyncFailed, which update and persist the offset, broadcast a reload and
 * notify the listener. onTimeChanged clears everything so that the next check resyncs at once.
 */
package com.meituan.banma.base.net.time;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.banma.base.common.cache.Cache;
import com.meituan.banma.base.common.cache.CacheFactory;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.ProcessUtil;
import com.meituan.banma.base.net.BanmaNetManager;
import com.meituan.banma.base.net.util.DateUtils;
import com.meituan.banma.nativecore.NativeCore;

public abstract class TimeSyncBase {
    protected static final String logTag = "a";
    protected static String moduleName = "TimeModule";
    protected static Cache cache = CacheFactory.getCache(BanmaNetManager.getAppContext(), moduleName, 4);
    protected static boolean synced;
    protected static long lastSyncTime;
    /**
     * Reads the cached offset during class initialization, so this field must stay below the cache
     * field it depends on.
     */
    private static long offset = cache.getLong("time_offset", 0L);
    protected TimeProvider listener;
    /**
     * Only the main process may start syncs; other processes keep the cached offset.
     */
    protected static boolean enabled = ProcessUtil.isMainProcess(BanmaNetManager.getAppContext());

    public void setListener(TimeProvider listener) {
        this.listener = listener;
    }

    protected void sendReloadBroadcast() {
        try {
            Intent reloadOffsetIntent = new Intent();
            reloadOffsetIntent.setAction("com.meituan.banma.RELOAD_TIME_OFFSET");
            reloadOffsetIntent.setPackage(BanmaNetManager.getAppContext().getPackageName());
            BanmaNetManager.getAppContext().sendBroadcast(reloadOffsetIntent);
        } catch (Exception e) {
            Logger.error(logTag, Log.getStackTraceString(e));
        }
    }

    void reloadOffsetFromCache() {
        if(cache != null){
            offset = cache.getLong("time_offset", 0L);
            if (listener != null){
                listener.onOffsetChanged(offset, 0,null);
            }
        }
        Logger.info(logTag, "daemon 进程重新读取offset={" + offset + "}");
    }

    boolean shouldResync() {
        // Resyncs only when not yet synced and more than 120 s after the last attempt, e.g. a
        // failure at t=0 blocks retries until after t=120 s; a time change sets lastSyncTime to 0,
        // so this passes at once.
        return enabled && (isCoreReady() && !synced) && System.currentTimeMillis() - lastSyncTime > 120 * 1000;
    }

    private static boolean isCoreReady() {
        return !TextUtils.isEmpty(NativeCore.getCoreValue());
    }

    private void resetOffset(){
        offset = 0;
        synced = false;
        lastSyncTime = 0;
        if(cache != null){
            cache.putLong("time_offset", 0L);
        }
    }

    long currentTime() {
        final long currentTimeMillis = System.currentTimeMillis() + offset;
        // Falls back to raw system time if a large negative offset would make the result negative.
        return currentTimeMillis < 0 ? System.currentTimeMillis() : currentTimeMillis;
    }

    void onTimeChanged() {
        Logger.info(logTag, "收到时间改变通知，准备同步时间");

        resetOffset();

        if (shouldResync()) {
            syncTime();
        }
    }

    synchronized void syncTime() {
        try {
            // The throttle timestamp is set before doSync, so an attempt that fails or throws
            // still delays the next one.
            lastSyncTime = System.currentTimeMillis();
            doSync();
        } catch (Exception e) {
            Logger.error(logTag, "syncTime exception= " + e.toString());
        }
    }

    protected abstract void doSync();

    protected void onSyncSucceeded(long offset, long serverTime, String clientTypeTag, String clientTypeCode, long costTime) {
        this.offset = offset;
        if(cache != null){
            cache.putLong("time_offset", this.offset);
        }

        Logger.info(logTag, String.format("Sync Time Succeeded ClientType = %s Result = serverTime:%s localTime:%s offset:%s",
                clientTypeTag,
                DateUtils.formatTime(serverTime, "yyyy-MM-dd HH:mm:ss"),
                DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"),
                this.offset
        ));

        // The broadcast targets this app's package only; synced is set last, after the listener is
        // notified.
        sendReloadBroadcast();

        if (listener != null){
            listener.onOffsetChanged(this.offset, costTime, clientTypeCode);
        }
        synced = true;
    }

    protected void onSyncFailed(String error, String clientTypeCode, long costTime) {
        synced = false;

        if (listener != null){
            listener.onSyncFailed(error, costTime,clientTypeCode);
        }

        Logger.error(logTag, String.format("Sync Time Failed ClientType = %s Error = error.msg:%s localTime:%s offset:%s",
                clientTypeCode,
                error,
                DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"),
                offset
        ));
    }
}
