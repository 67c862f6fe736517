/*
 * Static entry point that picks a syncer from configuration and routes time queries, time-change
 * notices and reloads to it. Until initialization has finished and a syncer exists, currentTime
 * returns plain system time and the other calls do nothing.
 */
package com.meituan.banma.base.net.time;

import android.content.Context;

import com.meituan.banma.base.common.utils.ProcessUtil;
import com.meituan.banma.base.net.BanmaNetManager;

/**
 *
 * 时间同步工具类
 *
 * 两种方式同步时间
 *  1. NTP (:SntpClient)
 *  2. 服务端接口
 *
 * 外部使用:
 *  1. 同步时间
 *
 */

public class TimeSyncManager {

    private static TimeSyncBase syncer;
    private static boolean initialized;
    private static TimeProvider listener;

    public static void initialize(Context context){
        boolean syncProcess = ProcessUtil.isMainProcess(context);
        // Non-main processes set up synchronously; the main process does it on a new thread, so
        // early calls there may still find no syncer.
        if(!syncProcess){
            initTimeSync();
        }else{
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initTimeSync();
                }
            }).start();
        }
    }

    private static void initTimeSync(){
        initialized = true;
        createSyncer(BanmaNetManager.getConfig().getTimeSyncType());
    }

    /**
     * Only syncers created after this call receive the listener; an existing syncer keeps the one
     * it had.
     */
    public static void setListener(TimeProvider listener){
        TimeSyncManager.listener = listener;
    }

    public static long currentTime(){
        if (!initialized || syncer == null){
            return System.currentTimeMillis();
        }
        // Each read may start a sync, but the sync runs asynchronously, so this call still returns
        // the offset as it was.
        if(syncer.shouldResync()){
            syncer.syncTime();
        }
        return syncer.currentTime();
    }

    public static void notifyTimeChanged(){
        if(!initialized || syncer == null){
            return;
        }
        syncer.onTimeChanged();
    }

    public static void forceReload() {
        if(!initialized || syncer == null){
            return;
        }
        syncer.reloadOffsetFromCache();
    }

    public static TimeSyncBase createSyncer(int type){
        // -1 disables syncing, 1 selects NTP and any other value selects the server API.
        switch (type){
            case -1:
                syncer = null;
                break;
            case 1:
                syncer = new NtpTimeSync();
                break;
            default:
                syncer = new ApiTimeSync();
                break;
        }
        if (syncer != null && listener != null){
            syncer.setListener(listener);
        }
        return syncer;
    }
}
