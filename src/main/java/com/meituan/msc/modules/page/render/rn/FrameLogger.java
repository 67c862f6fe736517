package com.meituan.msc.modules.page.render.rn;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Watches for a stalled main thread: armed with a delay after each frame, it records the main
 * thread's stack every delay until the next frame disarms it, so a long frame gap comes with what
 * the main thread was doing.
 */
public class FrameLogger {

    private static final int MAX_LOGS = 20;
    private static Handler sHandler;

    private final ArrayList<String> logs = new ArrayList<>();
    private long delayMs;
    private boolean armed;

    private final Runnable capture = new Runnable() {
        @Override
        public void run() {
            StringBuilder builder = new StringBuilder();
            for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
                builder.append(element.toString()).append('\n');
            }
            synchronized (logs) {
                if (!armed) {
                    return;
                }
                if (logs.size() < MAX_LOGS) {
                    logs.add(builder.toString());
                }
                handler().removeCallbacks(this);
                handler().postDelayed(this, delayMs);
            }
        }
    };

    private static synchronized Handler handler() {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("msc-frame-logger");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        return sHandler;
    }

    /**
     * Arms the logger: if no cancel comes within delayMs, stacks start being recorded. Clears the
     * stacks of the previous gap.
     */
    public void schedule(long delayMs) {
        this.delayMs = delayMs;
        synchronized (logs) {
            logs.clear();
            armed = true;
            handler().postDelayed(capture, delayMs);
        }
    }

    public void cancel() {
        synchronized (logs) {
            armed = false;
            handler().removeCallbacks(capture);
        }
    }

    /**
     * The stacks recorded since the logger was last armed.
     */
    public ArrayList<String> getLogs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }
}
