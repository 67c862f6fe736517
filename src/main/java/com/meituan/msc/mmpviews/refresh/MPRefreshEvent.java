/*
 * Refresher event sent to the script side. obtain takes an instance from a synchronized pool
 * holding at most three and refills it, or builds a new one, and onDispose returns it to the pool.
 * The action code picks the event name and key. getEventData sends dy either as raw pixels or
 * converted to dp, depending on dyInPixels.
 */
package com.meituan.msc.mmpviews.refresh;

import android.support.v4.util.Pools;
import android.view.View;

import com.meituan.msc.jse.bridge.Arguments;
import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.events.Event;
import com.meituan.msc.uimanager.events.RCTEventEmitter;

public class MPRefreshEvent extends Event<MPRefreshEvent> {

    public static final int ACTION_DRAG = 1;
    public static final int ACTION_REFRESH = 2;
    public static final int ACTION_RESTORE = 3;
    public static final int ACTION_ABORT = 4;

    private int eventType;
    private int dy;
    private boolean dyInPixels;

    private static final Pools.SynchronizedPool<MPRefreshEvent> POOL =
            new Pools.SynchronizedPool<MPRefreshEvent>(3);

    /**
     * Every field of a pooled instance is overwritten, so no value from an earlier dispatch
     * carries into the next.
     */
    public static MPRefreshEvent obtain(int viewTag, View view, int eventType, int dy, boolean dyInPixels) {
        MPRefreshEvent event = POOL.acquire();
        if (event == null) {
            event = new MPRefreshEvent(viewTag, view, eventType, dy, dyInPixels);
        } else {
            event.setView(view);
            event.setViewId(viewTag);
            event.eventType = eventType;
            event.dy = dy;
            event.dyInPixels = dyInPixels;
        }
        return event;
    }

    public MPRefreshEvent(int viewId, View view, int eventType, int dy, boolean dyInPixels) {
        super(viewId, view);
        this.dyInPixels = dyInPixels;
        this.eventType = eventType;
        this.dy = dy;
    }

    @Override
    public void onDispose() {
        try {
            POOL.release(this);
        } catch (Throwable e) {
            // A failing release, such as returning an instance that is already in the pool, is
            // logged instead of thrown.
            MSCLogger.error("[MPRefreshEvent@onDispose]", null, new Object[]{e});
        }
    }

    @Override
    public short getEventKey() {
        // Adds the action code to the base key, so each of the four actions gets its own key.
        return (short) (eventType + getKeyBase());
    }

    @Override
    public String getEventName() {
        switch (eventType) {
            case 1: return "onRefresherpulling";
            case 2: return "onRefresherrefresh";
            case 3: return "onRefresherrestore";
            case 4: return "onRefresherabort";
            // Any other action code throws.
            default: throw new IllegalStateException("Invalid refresher event : " + eventType);
        }
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(rctEventEmitter.getPageId(), getViewId(), getEventName(), getEventData(), getDispatchOptions());
    }

    @Override
    public WritableMap getEventData() {
        WritableMap event = Arguments.createMap();
        // dyInPixels comes from the view group's useRefreshEvent; otherwise pixels are converted
        // to dp and truncated.
        if(dyInPixels){
            event.putInt("dy", dy);
        } else {
            event.putInt("dy", (int)PixelUtil.pxToDp(dy));
        }
        return event;
    }
}
