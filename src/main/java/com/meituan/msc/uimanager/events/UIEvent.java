package com.meituan.msc.uimanager.events;

import android.os.SystemClock;

import com.meituan.msc.jse.bridge.WritableMap;

/**
 * An event a native view sends to the page's JS for the view with the given tag. The
 * {@link EventDispatcher} hands it to its listeners and then to {@link #dispatch}.
 */
public abstract class UIEvent<T extends UIEvent> {

    private boolean mInitialized;
    private int mViewTag;
    private long mTimestampMs;

    protected UIEvent() {
    }

    protected UIEvent(int viewTag) {
        init(viewTag);
    }

    protected void init(int viewTag) {
        mViewTag = viewTag;
        mTimestampMs = SystemClock.uptimeMillis();
        mInitialized = true;
    }

    public final int getViewTag() {
        return mViewTag;
    }

    public final long getTimestampMs() {
        return mTimestampMs;
    }

    public boolean canCoalesce() {
        return shouldCoalesce();
    }

    public boolean shouldCoalesce() {
        return true;
    }

    public short getCoalescingKey() {
        return 0;
    }

    public boolean isScrollEvent() {
        return false;
    }

    /**
     * Of two events with the same name, tag and coalescing key, the later one wins.
     */
    @SuppressWarnings("unchecked")
    public T coalesce(T otherEvent) {
        return getTimestampMs() >= otherEvent.getTimestampMs() ? (T) this : otherEvent;
    }

    boolean isInitialized() {
        return mInitialized;
    }

    public void onDispose() {
    }

    public void dispose() {
        mInitialized = false;
        onDispose();
    }

    public abstract String getEventName();

    /**
     * The data sent with the event; the events that build their data override it.
     */
    public WritableMap getEventData() {
        return null;
    }

    public WritableMap getEventPayload() {
        return getEventData();
    }

    public abstract void dispatch(RCTEventEmitter rctEventEmitter);
}
