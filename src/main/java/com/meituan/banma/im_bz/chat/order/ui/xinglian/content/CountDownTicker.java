/*
 * Process-wide ticker that fires once a second. A java.util.Timer thread posts message 1 to a
 * main-looper Handler, which dispatches each live registered CountDownCallback on the main thread.
 * Each dispatch computes the remaining seconds against the synced clock and calls one of the
 * update, positive, event or minus hooks. Callbacks are held through soft references and pruned
 * once cleared. The timer starts with the first registration and stops when unregister leaves the
 * list empty.
 */
package com.meituan.banma.im_bz.chat.order.ui.xinglian.content;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meituan.banma.base.common.model.BaseModel;
import com.meituan.banma.base.net.time.TimeSyncManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

/**
 * 全局计时器
 *
 */
public class CountDownTicker extends BaseModel {
    private static final CountDownTicker INSTANCE = new CountDownTicker();

    List<SoftReference<CountDownCallback>> callbacks = new ArrayList<>();

    /**
     * Remaining seconds each callback got at its last dispatch, so a tick that steps over 0 (1,
     * then -1 after a main-thread delay) still fires the event.
     */
    private Map<CountDownCallback, Long> lastRemaining = new WeakHashMap<>();

    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // Iterates over a copy, so a hook that registers or unregisters during the loop
                // does not disturb the iteration.
                List<SoftReference<CountDownCallback>> list =
                        new ArrayList<SoftReference<CountDownCallback>>(callbacks);
                for (SoftReference<CountDownCallback> ref : list) {
                    CountDownCallback countDownCallback = ref.get();
                    if (countDownCallback != null) {
                        dispatchImmediate(countDownCallback);
                    }
                }
            }
            return false;
        }
    });

    private boolean running = false;

    private Timer timer;

    private TimerTask tickTask;

    CountDownTicker() {
        timer = new Timer();
    }

    public static CountDownTicker getInstance() {
        return INSTANCE;
    }

    /**
     * Registering the same instance twice is ignored. The immediate dispatch paints the first
     * value without waiting out the timer's one-second initial delay.
     */
    public void register(CountDownCallback callBack) {
        if (!isRegistered(callBack)) {
            callbacks.add(new SoftReference<CountDownCallback>(callBack));
            startTimer();
            dispatchImmediate(callBack);
        }
    }

    private void dispatchImmediate(CountDownCallback callBack) {
        long number = computeRemaining(callBack);
        // put returns the previous value, or null on the first dispatch; that value decides the
        // zero-crossing case below.
        Long last = lastRemaining.put(callBack, number);
        long updateTime = callBack.getUpdateTime();
        // Priority: a positive update threshold wins; for example, updateTime 300 with 120
        // remaining calls onUpdateTick(120). Otherwise the positive, event and minus hooks are
        // tried in that order.
        if (updateTime > 0 && number <= updateTime) {
            callBack.onUpdateTick(number);
        } else {
            // Example: ticks of 2, 1 and a delayed -1 call onPositiveTick twice and then
            // onEventHandle at -1; the next tick at -2 sees last -1 and calls onMinusTick.
            if (number > 0) {
                callBack.onPositiveTick(number);
            } else {
                // 0, or the first tick past 0 after a positive one, fires the event once.
                if (number == 0 || (last != null && last > 0)) {
                    callBack.onEventHandle();
                } else {
                    callBack.onMinusTick(number);
                }
            }
        }
    }

    /**
     * Also prunes references the collector has cleared.
     */
    public boolean isRegistered(CountDownCallback callBack) {
        for (Iterator<SoftReference<CountDownCallback>> iterator = callbacks.iterator();
             iterator.hasNext(); ) {
            SoftReference<CountDownCallback> next = iterator.next();
            CountDownCallback countDownCallback = next.get();
            if (countDownCallback == null) {
                iterator.remove();
            } else if (countDownCallback == callBack) {
                return true;
            }
        }
        return false;
    }

    public void unregister(CountDownCallback callBack) {
        for (Iterator<SoftReference<CountDownCallback>> iterator = callbacks.iterator();
             iterator.hasNext(); ) {
            SoftReference<CountDownCallback> next = iterator.next();
            CountDownCallback countDownCallback = next.get();
            if (countDownCallback == null) {
                iterator.remove();
            } else if (countDownCallback == callBack) {
                iterator.remove();
                // Forgets the last value so that a later re-registration starts fresh instead of
                // seeing an old positive value.
                lastRemaining.remove(callBack);
            }
        }

        // The timer runs only while at least one callback is registered.
        if (callbacks.isEmpty()) {
            stopTimer();
        }
    }

    /**
     * A positive countDownEndTime is a floor: end 1000, now 995 and floor 10 give 10 instead of 5;
     * 0 or less means no floor.
     */
    private long computeRemaining(CountDownCallback callBack) {
        long now = TimeSyncManager.currentTime() / 1000;
        long end = callBack.getEndTime();
        long countDownEndTime = callBack.getCountDownEndTime();
        long remaining = end - now;
        if (countDownEndTime > 0) {
            if (remaining < countDownEndTime) {
                return countDownEndTime;
            } else {
                return remaining;
            }
        } else {
            return remaining;
        }
    }

    protected void startTimer() {
        if (running) {
            return;
        }
        // A cancelled java.util.Timer cannot schedule again, so each start makes a new one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        tickTask = new TimerTask() {

            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        };
        // The first tick comes after one second, then one every second at a fixed rate.
        timer.scheduleAtFixedRate(tickTask, 1000, 1000);
        running = true;
    }

    protected void stopTimer() {
        if (!running) {
            return;
        }
        if (timer != null) {
            this.timer.cancel();
            // Removing queued messages stops a tick that was already posted from running after the
            // stop.
            handler.removeMessages(1);
            running = false;
        }
    }

}
