/*
 * Polls the current call session's duration every 300 ms through a Handler and shows it in a
 * TextView as mm:ss, or as hh:mm:ss from one hour up. start queues the first tick, each tick
 * queues the next one, and stop removes the pending tick and resets the stored seconds. The text
 * changes only when the whole-second count has grown and the session state is 3.
 */
package com.meituan.android.customerservice.callkefuuisdk.callkf;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.meituan.android.customerservice.cscallsdk.CallSdkManager;

public class CallDurationTimer {

    private TextView durationView;
    private TimerHandler handler;
    private int elapsedSeconds = 0; // 上次读取到的通话时长（秒），用于判断是否需要更新 UI

    public CallDurationTimer(TextView durationView) {
        this.durationView = durationView;
        this.handler = new TimerHandler();
    }

    /**
     * 每 300ms 读取一次通话时长（毫秒转秒），只有时长增加时才更新显示。
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            int prev = elapsedSeconds;
            // Milliseconds are truncated to whole seconds, so a reading of 2999 ms gives 2.
            elapsedSeconds = (int) (CallSdkManager.getInstance().getCallSession().getDuration() / 1000);

            if (elapsedSeconds > prev) {
                updateDisplay(elapsedSeconds);
            }

            // The tick reschedules itself every time, whether or not the text changed, until stop
            // removes it.
            handler.postDelayed(this, 300);
        }
    };

    /**
     * 仅在通话状态为 3 时更新显示
     */
    private void updateDisplay(int seconds) {
        int callState = CallSdkManager.getInstance().getCallSession().getCallState();
        if (callState == 3) {
            postDisplayUpdate(seconds);
        }
    }

    /**
     * 通过 handler post 更新 durationView 的文本
     */
    private void postDisplayUpdate(final int seconds) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (seconds > 0) {
                    durationView.setText(formatDuration(seconds));
                }
            }
        });
    }

    private String formatDuration(int total) {
        int hours = total / 3600;
        int remainder = total % 3600;
        int minutes = remainder / 60;
        int seconds = remainder % 60;

        StringBuilder sb = new StringBuilder();
        // Example: 3725 seconds splits into 1 hour, 2 minutes and 5 seconds, giving "01:02:05",
        // while 65 seconds gives "01:05".
        if (hours > 0) sb.append(String.format("%02d:", hours));
        sb.append(minutes > 0 ? String.format("%02d:", minutes) : "00:");
        sb.append(String.format("%02d", seconds));
        return sb.toString();
    }

    public void start() {
        handler.postDelayed(tickRunnable, 300);
    }

    public void stop() {
        handler.removeCallbacks(tickRunnable);
        // Resetting to zero makes the first positive reading after a restart redraw the text.
        elapsedSeconds = 0;
    }

    static class TimerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
