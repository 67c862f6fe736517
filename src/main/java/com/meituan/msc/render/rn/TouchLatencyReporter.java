/*
 * Measures touch response latency for a NativeRenderer by sending response start and end marks to
 * RespondDispatcher. The constructor registers the object for lifecycle events. From then on, a
 * touch event listener is attached to the UI manager's event dispatcher on each host resume and
 * detached on each pause. Each dispatched topTouchEnd marks a response start, and
 * onNativeEventProcessed later marks the end on the UI thread, using the current uptime as the
 * frame time. The context and renderer are held only weakly, so both reporting methods return
 * early once the renderer has been collected.
 */
package com.meituan.msc.render.rn;

import android.os.SystemClock;

import com.meituan.metrics.laggy.respond.RespondDispatcher;
import com.meituan.msc.jse.bridge.LifecycleEventListener;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.jse.bridge.UiThreadUtil;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.events.UIEvent;
import com.meituan.msc.uimanager.events.UIEventListener;
import com.meituan.msc.views.ReactRootView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TouchLatencyReporter implements LifecycleEventListener {
    private final WeakReference<ReactContext> contextRef;
    private final WeakReference<NativeRenderer> rendererRef;
    private final boolean enabled = true;
    /**
     * Timestamp of the last reported start, used to drop a repeated timestamp so the same touch
     * end is dispatched once.
     */
    private long lastTouchTime;

    public TouchLatencyReporter(ReactContext reactContext, NativeRenderer nativeRenderer) {
        contextRef = new WeakReference<>(reactContext);
        rendererRef = new WeakReference<>(nativeRenderer);
        if (enabled) {
            reactContext.addLifecycleEventListener(this);
        }
    }

    /**
     * Receives every UI event dispatched while it is registered, but only topTouchEnd is used;
     * that event's millisecond timestamp becomes the response start.
     */
    private final UIEventListener touchEventListener = new UIEventListener() {
        @Override
        public void onEventDispatch(UIEvent event) {
            if (!enabled) {
                return;
            }
            final String eventType = event.getEventName();
            if ("topTouchEnd".equals(eventType)) {
                reportResponse(event.getTimestampMs());
            }
        }
    };

    /**
     * Can also be called directly with a millisecond timestamp. For example, two calls with t =
     * 1000 dispatch only once, because the second call matches lastTouchTime and returns.
     */
    public void reportResponse(long t) {
        if (!enabled) {
            return;
        }
        NativeRenderer nativeRenderer = rendererRef.get();
        if (nativeRenderer == null) {
            return;
        }
        if (t == this.lastTouchTime) {
            return;
        }
        this.lastTouchTime = t;
        RespondDispatcher.getInstance().dispatchMscResponseStart(nativeRenderer.getRendererKey().toString(), t);
    }


    /**
     * status must contain eventTime; it is read as a string, so a non-numeric value makes
     * Long.parseLong throw NumberFormatException.
     */
    public void onNativeEventProcessed(final ReactRootView rootView, JSONObject status) {
        if (!enabled) {
            return;
        }
        final NativeRenderer nativeRenderer = rendererRef.get();
        if (nativeRenderer == null) {
            return;
        }
        if (status.has("eventTime")) {
            final long eventTime = Long.parseLong(status.optString("eventTime"));
            final int viewTag = status.optInt("viewTag");
            final Map<String, Object> extra = new HashMap<>();

            // The end mark is posted to the UI thread so the frame time is read there; eventTime
            // is captured as a final before posting.
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final long frameTime = SystemClock.uptimeMillis();
                    Map<String, Object> tags = nativeRenderer.getReporter().getCommonTags();
                    RespondDispatcher.getInstance().dispatchMscResponseEnd(eventTime, frameTime, tags);
                }
            });
        } else {
            MSCLogger.log("[MSCUIManagerModule@onNativeEventProcessed]", "param format error");
        }
    }

    @Override
    public void onHostResume() {
        if (!enabled) {
            return;
        }
        if (contextRef != null) {
            ReactContext context = contextRef.get();
            if (context != null) {
                // Added on every resume and removed on every pause, so touches are only observed
                // while the host is in the foreground.
                context.getUIManagerModule().getEventDispatcher().addListener(touchEventListener);
            }
        }
    }

    @Override
    public void onHostPause() {
        if (!enabled) {
            return;
        }
        if (contextRef != null) {
            ReactContext context = contextRef.get();
            if (context != null) {
                context.getUIManagerModule().getEventDispatcher().removeListener(touchEventListener);
            }
        }

        // 暂停时以 Long.MAX_VALUE 作为事件时间，结束未完成的响应记录
        final NativeRenderer nativeRenderer = rendererRef.get();
        // tags is null when the renderer has been collected, but the end mark is still dispatched.
        final Map<String, Object> tags = nativeRenderer == null ? null : nativeRenderer.getReporter().getCommonTags();
        final long frameTime = SystemClock.uptimeMillis();
        RespondDispatcher.getInstance().dispatchMscResponseEnd(Long.MAX_VALUE, frameTime, tags);
    }

    @Override
    public void onHostDestroy() {
        if (!enabled) {
            return;
        }
        if (contextRef != null) {
            ReactContext context = contextRef.get();
            if (context != null) {
                // Only removes the lifecycle registration; the touch listener is removed solely in
                // onHostPause.
                context.removeLifecycleEventListener(this);
            }
        }
    }
}
