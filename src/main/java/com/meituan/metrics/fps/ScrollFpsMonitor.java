package com.meituan.metrics.fps;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.FrameMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.config.MetricsConfig2;
import com.meituan.metrics.config.MetricsRemoteConfigV2;
import com.meituan.metrics.config.PageFilter;
import com.meituan.metrics.lifecycle.ActivityLifecycleListener;
import com.meituan.metrics.lifecycle.ActivityLifecycleMonitor;
import com.meituan.metrics.limit.ReportLimiter;
import com.meituan.metrics.util.MetricsUtil;

import java.util.Random;

/**
 * Measures how smoothly each page scrolls: while a page is in front, every frame drawn during a
 * scroll (a scroll change within the last 100 ms and the last 8 frames) is added to the page's ScrollHitchEvent; when
 * the page is paused the event works out its hitch ratio and, for the sampled pages
 * (scrollHitch rates of the remote config), is reported through the daily limits and told to the
 * metrics listeners.
 */
public class ScrollFpsMonitor implements ActivityLifecycleListener, ViewTreeObserver.OnScrollChangedListener {

    static final long SCROLL_WINDOW_MS = 100;
    /** A scroll ends after this many frames without a scroll change, even if the clock stood still. */
    static final int MAX_FRAMES_WITHOUT_SCROLL = 8;
    private static final ScrollFpsMonitor INSTANCE = new ScrollFpsMonitor();

    private final Random random = new Random();
    private boolean started;
    private ScrollHitchEvent event;
    private View decor;
    private long lastScrollUptime = -1;
    private long lastFrameNanos;
    private Object frameMetricsListener;
    private Window frameMetricsWindow;
    private int framesSinceScroll;
    private boolean framing;

    /** Follows the frames of a scroll: it asks for the next frame only while the scroll goes on. */
    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            onFrame(frameTimeNanos);
            boolean more;
            synchronized (ScrollFpsMonitor.this) {
                more = event != null && isScrolling();
                framing = more;
            }
            if (more) {
                Choreographer.getInstance().postFrameCallback(this);
            }
        }
    };

    public static ScrollFpsMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        ActivityLifecycleMonitor.getInstance().addListener(this);
    }

    /** The event of the page in front, or null. */
    public synchronized ScrollHitchEvent getCurrentEvent() {
        return event;
    }

    @Override
    public synchronized void onActivityResumed3(Activity activity) {
        detach();
        String page = MetricsUtil.getPageName(activity);
        if (!PageFilter.getInstance().isPageAllowed(page) || activity.getWindow() == null) {
            return;
        }
        event = new ScrollHitchEvent(page, null, 2, activity);
        decor = activity.getWindow().getDecorView();
        decor.getViewTreeObserver().addOnScrollChangedListener(this);
        lastScrollUptime = -1;
        lastFrameNanos = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            attachFrameMetrics(activity.getWindow());
        }
    }

    @Override
    public void onActivityPaused3(Activity activity) {
        ScrollHitchEvent done;
        synchronized (this) {
            done = event;
            detach();
        }
        if (done == null) {
            return;
        }
        done.computeRatio();
        if (!done.isValid() || !sampled(done.getPageName())) {
            return;
        }
        ReportLimiter.getInstance().report(done);
        MetricsManager.getInstance().getEventListener().onNewEvent(done);
    }

    /** A view of the page scrolled (called on the main thread). */
    @Override
    public void onScrollChanged() {
        boolean post;
        synchronized (this) {
            lastScrollUptime = SystemClock.uptimeMillis();
            framesSinceScroll = 0;
            post = event != null && !framing;
            framing = framing || post;
        }
        if (post) {
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
    }

    private boolean isScrolling() {
        return lastScrollUptime >= 0 && SystemClock.uptimeMillis() - lastScrollUptime <= SCROLL_WINDOW_MS
                && framesSinceScroll < MAX_FRAMES_WITHOUT_SCROLL;
    }

    /** A frame drawn at frameTimeNanos; it counts toward the page's event while a scroll goes on. */
    public synchronized void onFrame(long frameTimeNanos) {
        if (event == null || !isScrolling()) {
            lastFrameNanos = 0;
            return;
        }
        framesSinceScroll++;
        if (frameTimeNanos <= lastFrameNanos) {
            return;
        }
        if (lastFrameNanos > 0) {
            event.onFrame(frameTimeNanos - lastFrameNanos);
        }
        lastFrameNanos = frameTimeNanos;
    }

    private boolean sampled(String page) {
        MetricsRemoteConfigV2 c = MetricsConfig2.getInstance().getRemoteConfigV2();
        return c != null && random.nextDouble() * 100 < c.getScrollHitchPageSR(page);
    }

    private void detach() {
        if (decor != null) {
            if (decor.getViewTreeObserver().isAlive()) {
                decor.getViewTreeObserver().removeOnScrollChangedListener(this);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && frameMetricsListener != null) {
                try {
                    Object w = frameMetricsWindow;
                    if (w instanceof Window) {
                        ((Window) w).removeOnFrameMetricsAvailableListener(
                                (Window.OnFrameMetricsAvailableListener) frameMetricsListener);
                    }
                } catch (RuntimeException ignored) {
                    // the window no longer has it
                }
            }
        }
        frameMetricsListener = null;
        frameMetricsWindow = null;
        decor = null;
        event = null;
    }

    @android.support.annotation.RequiresApi(api = Build.VERSION_CODES.N)
    private void attachFrameMetrics(Window window) {
        final ScrollHitchEvent target = event;
        Window.OnFrameMetricsAvailableListener l = new Window.OnFrameMetricsAvailableListener() {
            @Override
            public void onFrameMetricsAvailable(Window w, FrameMetrics frameMetrics, int dropCount) {
                synchronized (ScrollFpsMonitor.this) {
                    if (event == target && target != null && isScrolling()) {
                        target.onFrameMetrics(new FrameMetrics(frameMetrics), dropCount);
                    }
                }
            }
        };
        try {
            window.addOnFrameMetricsAvailableListener(l, new Handler(Looper.getMainLooper()));
            frameMetricsListener = l;
            frameMetricsWindow = window;
        } catch (RuntimeException ignored) {
            // no hardware rendering on this window
        }
    }

    @Override
    public void onActivityCreated3(Activity activity) {
    }

    @Override
    public void onActivityStopped3(Activity activity) {
    }

    @Override
    public void onActivityDestroyed3(Activity activity) {
    }
}
