/*
 * Builds pooled events that report a movable view's position changes, scale changes and horizontal
 * or vertical touch moves. obtain reuses an idle instance from a synchronized pool and overwrites
 * every field, and dispose hands the instance back. The event name is derived from eventType. The
 * payload is rebuilt on each dispatch: change events carry x, y and source, scale events carry x,
 * y and scale, and touch-move events send an empty map. Coordinates are converted from pixels to
 * dp unless absolute is set.
 */
package com.meituan.msc.mmpviews.moveable;

import android.support.annotation.IntDef;
import android.support.v4.util.Pools;
import android.view.View;

import com.meituan.msc.jse.bridge.Arguments;
import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.events.Event;
import com.meituan.msc.uimanager.events.RCTEventEmitter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MPMoveEvent extends Event<MPMoveEvent> {
    /**
     * At most three idle instances are kept. SynchronizedPool.release throws IllegalStateException
     * if the instance is already in the pool, which dispose catches and logs.
     */
    private static final Pools.SynchronizedPool<MPMoveEvent> eventPool = new Pools.SynchronizedPool<>(3);
    private int eventType;
    private float x;
    private float y;
    private float scale;
    private String source;
    //是否以px开发者定义的尺寸上报， 默认不是，以小程序的rpx上报
    private boolean absolute;


    /**
     * The argument order differs from the constructor's: here source and scale come before x and
     * y, while the constructor takes x, y, source, scale. Check call sites against the right
     * signature.
     */
    public static MPMoveEvent obtain(int viewId, int eventType, String source, float scale, float x, float y, View view, boolean absolute) {
        MPMoveEvent event = eventPool.acquire();
        if (event == null) {
            event = new MPMoveEvent(viewId, eventType, x, y, source, scale, view, absolute);
        } else {
            // A recycled instance is pointed at the new view and re-initialised through the
            // base-class init before its own fields are overwritten.
            event.setView(view);
            event.init(viewId);
            event.eventType = eventType;
            event.source = source;
            event.scale = scale;
            event.x = x;
            event.y = y;
            event.absolute = absolute;
        }
        return event;
    }

    public MPMoveEvent(int viewTag, int eventType, float x, float y, String source, float scale, View view, boolean absolute) {
        super(viewTag, view);
        this.x = x;
        this.y = y;
        this.source = source;
        this.scale = scale;
        this.eventType = eventType;
        this.absolute = absolute;
    }

    @Override
    public String getEventName() {
        switch (eventType) {
            case MPMoveEventType.MOVE_EVENT_CHANGE:
                return "onChange";
            case MPMoveEventType.MOVE_EVENT_SCALE:
                return "onScale";
            case MPMoveEventType.MOVE_EVENT_HTOUCH_MOVE:
                return "onHTouchMove";
            case MPMoveEventType.MOVE_EVENT_VTOUCH_MOVE:
                return "onVTouchMove";
        }
        // An eventType outside the four constants throws. Because dispatch calls this, such an
        // event fails at dispatch time.
        throw new IllegalStateException("Invalid moveable event : " + eventType);
    }

    @Override
    public short getCoalescingKey() {
        return this.getBaseCoalescingKey();
    }

    @Override
    public void dispose() {
        try {
            eventPool.release(this);
        } catch (Throwable ex) {
            MSCLogger.error("[ScrollEvent@onDispose]", null, new Object[]{ex});
        }
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // The payload is built fresh here rather than cached, so it reflects the fields as they
        // are when dispatched.
        rctEventEmitter.receiveEvent(rctEventEmitter.getPageId(), this.getViewTag(), this.getEventName(), this.buildEventData(), this.getView());
    }

    @Override
    public WritableMap getEventData() {
        return buildEventData();
    }

    /**
     * In the non-absolute case, PixelUtil divides by screen density. For example, x = 300 px at
     * density 3 is sent as 100.
     */
    private WritableMap buildEventData() {
        WritableMap event = Arguments.createMap();
        if (eventType == MPMoveEventType.MOVE_EVENT_CHANGE) {
            if (absolute) {
                event.putDouble("x", x);
                event.putDouble("y", y);
            } else {
                event.putDouble("x", PixelUtil.toDIPFromPixel((float) x));
                event.putDouble("y", PixelUtil.toDIPFromPixel((float) y));
            }
            event.putString("source", source);
        } else if (eventType == MPMoveEventType.MOVE_EVENT_SCALE) {
            if (absolute) {
                event.putDouble("x", x);
                event.putDouble("y", y);
            } else {
                event.putDouble("x", PixelUtil.toDIPFromPixel((float) x));
                event.putDouble("y", PixelUtil.toDIPFromPixel((float) y));
            }
            // Scale is sent as-is, with no unit conversion, unlike x and y.
            event.putDouble("scale", scale);
        }
        return event;
    }

    /**
     * Source retention makes this a lint-time check only. Nothing checks eventType at runtime
     * apart from getEventName.
     */
    @IntDef({MPMoveEventType.MOVE_EVENT_CHANGE, MPMoveEventType.MOVE_EVENT_SCALE, MPMoveEventType.MOVE_EVENT_HTOUCH_MOVE, MPMoveEventType.MOVE_EVENT_VTOUCH_MOVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MPMoveEventType {
        int MOVE_EVENT_CHANGE = 1;
        int MOVE_EVENT_SCALE = 2;
        int MOVE_EVENT_HTOUCH_MOVE = 3;
        int MOVE_EVENT_VTOUCH_MOVE = 4;
    }
}
