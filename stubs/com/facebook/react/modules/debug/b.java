package com.facebook.react.modules.debug;

import android.view.Choreographer;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;

/**
 * React Native stand-in (outside code): the frame-rate counter of a React page. It counts the
 * frames the UI thread draws between a() (start) and l() (reset); the stand-in JS engine runs on
 * the UI thread, so the JS rate is the UI rate.
 */
public class b implements Choreographer.FrameCallback {
    private volatile boolean running;
    private long firstFrameNs = -1;
    private long lastFrameNs = -1;
    private int frames;

    public b(ReactContext reactContext) {
    }

    public void a() {
        running = true;
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Choreographer.getInstance().postFrameCallback(b.this);
            }
        });
    }

    @Override
    public synchronized void doFrame(long frameTimeNanos) {
        if (firstFrameNs < 0) {
            firstFrameNs = frameTimeNanos;
        }
        lastFrameNs = frameTimeNanos;
        frames++;
        if (running) {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    /**
     * Frames per second drawn since the start or the last reset.
     */
    public synchronized double e() {
        if (frames < 2 || lastFrameNs == firstFrameNs) {
            return 0;
        }
        return (frames - 1) * 1e9 / (lastFrameNs - firstFrameNs);
    }

    public double f() {
        return e();
    }

    public synchronized void l() {
        firstFrameNs = -1;
        lastFrameNs = -1;
        frames = 0;
    }
}
