/*
 * Decides, on each timer firing, whether a message is resent or reported as failed. addTimer
 * schedules one repeating TimerScheduler task per key and stores its limits in a RetryEntry. Each
 * firing runs onTimer, which either bumps the retry count and calls MessageManager.sendNow, or
 * calls MessageManager.onResult with a failure code. onResult in turn calls cancelTimer, removing
 * the entry. entries is guarded by lock.
 */
package com.meituan.android.pike.message;

import android.text.TextUtils;

import com.meituan.android.pike.bean.PikeLog;
import com.meituan.android.pike.timer.TimerScheduler;
import com.meituan.android.pike.timer.listener.TimeoutListener;

import java.util.HashMap;
import java.util.Map;

public class RetryController {
    private MessageManager manager;
    private TimerScheduler timer;
    /**
     * Keys have the form NORMAL:<uuid>, built by MessageManager.
     */
    private Map<String, RetryEntry> entries; // 管理所有timer信息
    private final Object lock;

    public RetryController(MessageManager manager){
        this.manager = manager;
        timer = new TimerScheduler();
        entries = new HashMap<>();
        lock = new Object();
        timer.start();
    }

    public void release(){
        PikeLog.i("RetryController::", "RetryController::release");
        clear();
    }

    public void addTimer(final String key, final MessageManager.SendMessage message, long delay, int maxRetryCount, int networkType){
        PikeLog.i("RetryController::", "addTimer:" + "key: " + key + " message uuid: " + message.getUuid());
        synchronized (lock){
            // A resend calls addTimer again with the same key, so returning here keeps the
            // original repeating timer and its entry.
            if (entries.containsKey(key)){
                return;
            }
            long timerID = timer.schedule(new TimeoutListener() {
                @Override
                public void onTimeout() {
                    onTimer(key,message);
                }
            }, delay,true);
            // When schedule returns -1 no entry is stored, and later firings for this key are
            // ignored by onTimer.
            if (timerID != -1) {
                RetryEntry entry = new RetryEntry();
                entry.timerID = timerID;
                entry.maxRetryCount = maxRetryCount;
                entry.delay = delay;
                entry.message = message;
                entry.slack = networkType;
                entries.put(key, entry);
            }
        }
    }

    public void cancelTimer(String key) {
        long timerID = -1;
        synchronized (lock){
            if (entries.containsKey(key)){
                timerID = entries.get(key).timerID;
            }
            entries.remove(key);
        // Once no retried message remains, the whole scheduler is cleared.
        if (entries.isEmpty()){
            timer.clear();
        }
        }
        if (timerID != -1) {
            timer.cancel(timerID);
        }
    }

    public void clear(){
        timer.clear();
        synchronized (lock){
            entries.clear();
        }
    }

    /**
     * Runs on every firing of a message's repeating timer.
     */
    private void onTimer(String key, MessageManager.SendMessage message){
        if (message == null || TextUtils.isEmpty(key)) return;
        //get timer info
        RetryEntry info ;
        synchronized (lock){
            info = entries.get(key);
        }
        if (info == null){
            PikeLog.e("RetryController::", "RetryController::onTimer:" + "info = null,key: " + key );
            return;
        }
        PikeLog.i("RetryController::", "RetryController::onTimer:key: " + key + ", current/total retries:" + message.getRetryCount() + "/" + info.maxRetryCount);
        // Both conditions are needed to resend. Example: delay 1000 and slack 2500 allow 3500 ms
        // after the message timestamp, so at 3600 ms the message times out even if retries remain.
        if (message.getRetryCount() < info.maxRetryCount - 1  &&
                (System.currentTimeMillis() - message.getTimestamp()) <= info.delay + info.slack) {
            retry(key, message);
            return;
        }
        onTimeout(message);
        PikeLog.e("RetryController::", String.format("RetryController::onTimer=>TimeOut=>key:%s, current/total retries: %s/ %s, message uuid: %s", key, message.getRetryCount(), info.maxRetryCount, message.getUuid()));
    }

    /**
     * The timer is left alone; its repeating task fires again after delay and re-checks the
     * limits.
     */
    private void retry(String key, MessageManager.SendMessage message){
            message.setRetryCount(message.getRetryCount()+1);
            manager.sendNow(message,true);
    }

    /**
     * slack holds the networkType value passed to addTimer.
     */
    private class RetryEntry {
        long timerID;
        int maxRetryCount;
        MessageManager.SendMessage message;
        long delay;
        int slack;
    }

    public enum  MessageType {
        UNKNOWN,
        NORMAL,
        CANCEL,
        TRANSMIT,
        DATA
    }

    /**
     * 201 is non-zero, so onResult passes it to onFailure and also cancels this key's timer.
     */
    private void onTimeout(MessageManager.SendMessage message){
        manager.onResult(201,message.getUuid());
    }
}
