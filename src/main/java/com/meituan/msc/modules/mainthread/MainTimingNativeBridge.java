/*
 * Schedules and cancels JS timers through the TimingModule held by the engine's HornConfig, which
 * is fetched once at construction. The WebView methods and the engine callbacks both convert their
 * numeric arguments and meet in scheduleTimer or deleteTimer. Before scheduling, scheduleTimer
 * subtracts the time already spent since JS asked for the timer from the requested duration.
 */
package com.meituan.msc.modules.mainthread;

import android.webkit.JavascriptInterface;

import com.meituan.msc.jse.bridge.JavaCallback;
import com.meituan.msc.jse.bridge.JavaFunctionsInterface;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.modules.engine.MSCEngine;

import com.meituan.msc.modules.api.timing.TimingModule;

public class MainTimingNativeBridge implements JavaFunctionsInterface {
    private final String tag = "MainTimingNativeBridge@" + Integer.toHexString(hashCode());

    private final TimingModule timer;

    public MainTimingNativeBridge(MSCEngine mscEngine) {
        timer = mscEngine.getModule(HornConfig.class).getTimingModule();
    }

    @JavascriptInterface
    public void createTimer(double callbackID, double duration, double jsSchedulingTime, boolean repeat) {
        // JS numbers arrive as doubles, and the casts truncate toward zero, so 2.9 ms becomes 2.
        scheduleTimer((int) callbackID, (int) duration, (long) jsSchedulingTime, repeat);
    }

    private void scheduleTimer(int callbackID, int duration, long jsSchedulingTime, boolean repeat) {
        log("createTimer, callbackID:", callbackID, ", duration:", duration, ", jsSchedulingTime:", jsSchedulingTime, ", repeat:", repeat);
        long systemTime = System.currentTimeMillis();
        // Delay is the time left until the JS-intended fire time, never negative. For example,
        // jsSchedulingTime 1000, now 1030 and duration 100 give a delay of 70. If now is 1200, the
        // result is -100, which is clamped to 0. The full duration is still passed as the repeat
        // interval.
        long delay = Math.max(0L, jsSchedulingTime - systemTime + duration);
        timer.createTimer(callbackID, delay, duration, repeat);
    }

    @JavascriptInterface
    public void deleteTimer(int timerId) {
        log("deleteTimer, timerId:", timerId);
        timer.deleteTimer(timerId);
    }

    @Override
    public String[] getFunctionNames() {
        return new String[]{"createTimer", "deleteTimer"};
    }

    @Override
    public JavaCallback[] getFunctions() {
        return new JavaCallback[]{new JavaCallback() {
            @Override
            public String invoke(ReadableArray args) {
                // Needs exactly four arguments: callback id, duration, JS scheduling time and the
                // repeat flag. Any other count is ignored.
                if (args == null || args.size() != 4) {
                    return null;
                }
                int callbackID = (int) args.getDouble(0);
                int duration = (int) args.getDouble(1);
                long jsSchedulingTime = (long) args.getDouble(2);
                boolean repeat = args.getBoolean(3);
                scheduleTimer(callbackID, duration, jsSchedulingTime, repeat);
                return null;
            }
        }, new JavaCallback() {
            @Override
            public String invoke(ReadableArray args) {
                if (args == null || args.size() < 1) {
                    return null;
                }
                // Only the first argument is read, and any extra arguments are ignored.
                int timerId = args.getInt(0);
                deleteTimer(timerId);
                return null;
            }
        }};
    }

    private void log(Object... msg) {}
}
