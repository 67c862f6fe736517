/*
 * Uses the same timer, handler and registration model as CountDownTicker, but dispatchTick passes
 * on only some ticks. Below the update threshold, and between -60 and 120 seconds exclusive, every
 * second is passed on. Farther out, a positive tick is passed on once a minute as a whole-minute
 * value, and a negative one once a minute at exact minute boundaries. register still dispatches
 * through dispatchImmediate, which passes every value on.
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
 * 分钟级别定时器
 *
 */
public class MinuteAlignedTicker extends BaseModel {
    private static final MinuteAlignedTicker INSTANCE = new MinuteAlignedTicker();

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
                // Iterates over a copy, so hooks may register or unregister during the loop.
                List<SoftReference<CountDownCallback>> list =
                        new ArrayList<SoftReference<CountDownCallback>>(callbacks);
                for (SoftReference<CountDownCallback> ref : list) {
                    CountDownCallback countDownCallback = ref.get();
                    if (countDownCallback != null) {
                        dispatchTick(countDownCallback);
                    }
                }
            }
            return false;
        }
    });

    private boolean running = false;

    private Timer timer;

    private TimerTask tickTask;


    MinuteAlignedTicker() {
        timer = new Timer();
    }

    public static MinuteAlignedTicker getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores duplicates; the immediate dispatch shows a value at once instead of after up to a
     * minute of skipped ticks.
     */
    public void register(CountDownCallback callBack) {
        if (!isRegistered(callBack)) {
            callbacks.add(new SoftReference<CountDownCallback>(callBack));
            startTimer();
            dispatchImmediate(callBack);
        }
    }

    /**
     * Unlike dispatchTick, this applies no window and fires the event only at exactly 0, not on a
     * crossing; it records the value so the next dispatchTick can detect one.
     */
    private void dispatchImmediate(CountDownCallback callBack) {
        long number = computeRemaining(callBack);
        lastRemaining.put(callBack, number);
        long updateTime = callBack.getUpdateTime();
        if (updateTime > 0 && number <= updateTime) {
            callBack.onUpdateTick(number);
        } else {
            if (number > 0) {
                callBack.onPositiveTick(number);
            } else {
                if (number == 0) {
                    callBack.onEventHandle();
                } else {
                    callBack.onMinusTick(number);
                }
            }
        }
    }

    private void dispatchTick(CountDownCallback callBack) {
        long number = computeRemaining(callBack);
        // put returns the value from the previous dispatch, or null if there was none; it is used
        // for the zero-crossing check.
        Long last = lastRemaining.put(callBack, number);
        long updateTime = callBack.getUpdateTime();
        // The update threshold is checked before the window, so below it every second reaches
        // onUpdateTick however far the time is from zero.
        if (updateTime > 0 && number <= updateTime) {
            callBack.onUpdateTick(number);
        } else {
            // Window example: 119 goes out as onPositiveTick(119) and -59 as onMinusTick(-59)
            // every second; 120 and -60 fall to the minute branch.
            if (number > -60 && number < 120) {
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
            } else {
                // Java's remainder keeps the sign, so negative input gives 0 or a negative num.
                // For example, 179 gives 59 and onPositiveTick(120); 178 and 120 send nothing;
                // -120 gives 0 and onMinusTick(-120); -121 gives -1 and nothing.
                long num = number % 60;
                if (num == 59 && number > 0) {
                    callBack.onPositiveTick(number - 59);
                }
                if (num == 0 && number < 0) {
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
                // Forgets the last value so that a re-registered callback starts fresh.
                lastRemaining.remove(callBack);
            }
        }

        // The timer runs only while a callback is registered.
        if (callbacks.isEmpty()) {
            stopTimer();
        }
    }

    /**
     * Applies the same floor rule as CountDownTicker: a positive countDownEndTime is the lowest
     * value returned.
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
        // A cancelled Timer cannot be reused, so a new one is made.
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
        // Still ticks every second; the minute alignment comes only from the checks in
        // dispatchTick.
        timer.scheduleAtFixedRate(tickTask, 1000, 1000);
        running = true;
    }

    protected void stopTimer() {
        if (!running) {
            return;
        }
        if (timer != null) {
            this.timer.cancel();
            // Drops a tick that is already queued, so none arrives after stopping.
            handler.removeMessages(1);
            running = false;
        }
    }

}
