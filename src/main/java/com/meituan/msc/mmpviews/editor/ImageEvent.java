/*
 * Carries editor notifications to script as pooled bridge events. `obtain` takes an instance from
 * a small synchronized pool or builds one, then overwrites every field. `eventType` (1–7) picks
 * both the event name and the payload. `dispatch` hands the name, payload and extra data to the
 * emitter under the emitter's page id and this event's view tag.
 */
package com.meituan.msc.mmpviews.editor;

import android.support.v4.util.Pools;
import android.view.View;

import com.meituan.msc.jse.bridge.MSCReadableMap;
import com.meituan.msc.jse.bridge.MSCWritableMap;
import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.uimanager.events.Event;
import com.meituan.msc.uimanager.events.RCTEventEmitter;

import javax.annotation.Nullable;

import org.json.JSONObject;

public class ImageEvent extends Event<ImageEvent> {
    /**
     * Holds at most three idle instances. When the pool is empty, `obtain` builds a new event
     * instead.
     */
    private static final Pools.SynchronizedPool<ImageEvent> pool = new Pools.SynchronizedPool<>(3);
    private int eventType;

    // params
    JSONObject delta;
    @Nullable
    private String html;
    String text;

    public static ImageEvent obtain(int viewTagIn, int eventTypeIn, @Nullable String html, @Nullable JSONObject deltaIn, @Nullable String textIn, View targetView) {
        ImageEvent event = pool.acquire();
        // In both branches, `init` and the field assignments below run, so a reused instance keeps
        // nothing from its earlier dispatch.
        if (event == null) {
            event = new ImageEvent(viewTagIn, eventTypeIn, targetView, html, deltaIn, textIn);
        } else {
            event.setTargetView(targetView);
        }

        event.init(viewTagIn);
        event.eventType = eventTypeIn;
        event.delta = deltaIn;
        event.html = html;
        event.text = textIn;
        return event;
    }

    public ImageEvent(int viewTag, int eventType, View targetView, @Nullable String html, @Nullable JSONObject deltaIn, @Nullable String textIn) {
        super(viewTag, targetView);
        this.eventType = eventType;
        this.delta = deltaIn;
        this.html = html;
        this.text = textIn;
    }

    public static String eventName(int eventType) {
        switch (eventType) {
            case 1:
                return "onReady";
            case 2:
                return "onFocus";
            case 3:
                return "onBlur";
            case 4:
                return "onInput";
            case 5:
                return "onStatusChange";
            case 6:
                return "onSuccess";
            case 7:
                return "onFail";
            default:
                // Any type outside 1–7 throws here, which means the failure surfaces only once the
                // name is requested at dispatch time.
                throw new IllegalStateException("Invalid image event: " + Integer.toString(eventType));
        }
    }

    @Override
    public String getEventName() {
        return eventName(this.eventType);
    }

    @Override
    public short getCoalescingKey() {
        // Adds the type to the base offset, so different types never share a key under one offset.
        // For example, type 4 with offset 10 gives key 14, and the result is truncated to 16 bits.
        return (short) (eventType + getCoalescingOffset());
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(rctEventEmitter.getPageId(), getViewTag(), getEventName(), getEventData(), getExtra());
    }

    @Override
    public WritableMap getEventData() {
        WritableMap eventData = new MSCWritableMap(new JSONObject());
        // Types 2, 3 and 4 carry `delta`, `html` and `text`. Types 6 and 7 carry only `errMsg`
        // "ok" or "fail". Types 1 and 5 send an empty object.
        if (hasDelta(eventType)) {
            eventData.putMap("delta", new MSCReadableMap(delta));
            eventData.putString("html", html);
            eventData.putString("text", text);
        } else if (eventType == 6 || eventType == 7) {
            eventData.putString("errMsg", eventType == 6 ? "ok" : "fail");
        }
        return eventData;
    }

    public static boolean hasDelta(int eventType) {
        return (eventType == 2 || eventType == 3 || eventType == 4);
    }
}
