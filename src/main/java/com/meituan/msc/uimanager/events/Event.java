package com.meituan.msc.uimanager.events;

import android.view.View;

import java.lang.ref.WeakReference;

import javax.annotation.Nullable;

/**
 * A {@link UIEvent} that remembers the view it came from (weakly), so the emitter can pass the view
 * along with the event.
 */
public abstract class Event<T extends Event> extends UIEvent<T> {

    @Nullable
    private WeakReference<View> mView;

    protected Event() {
    }

    protected Event(int viewTag) {
        super(viewTag);
    }

    protected Event(int viewTag, @Nullable View view) {
        super(viewTag);
        mView = view == null ? null : new WeakReference<>(view);
    }

    protected void initEvent(int viewTag, @Nullable View view) {
        init(viewTag);
        mView = view == null ? null : new WeakReference<>(view);
    }

    protected void initEvent(int viewTag) {
        init(viewTag);
    }

    @Nullable
    public View getView() {
        return mView == null ? null : mView.get();
    }

    /**
     * Reuses a pooled event for another view.
     */
    public void setView(@Nullable View view) {
        mView = view == null ? null : new WeakReference<>(view);
    }

    public void setViewTag(int viewTag) {
        init(viewTag);
    }

    public void setViewId(int viewId) {
        init(viewId);
    }

    public int getViewId() {
        return getViewTag();
    }

    /**
     * What the emitter gets with the event: the view it came from.
     */
    @Nullable
    public View getDispatchOptions() {
        return getView();
    }

    /**
     * Added to an event's own kind to make its event key.
     */
    protected short getKeyBase() {
        return 0;
    }

    protected short getDefaultCoalescingKey() {
        return 0;
    }

    protected short getBaseCoalescingKey() {
        return getDefaultCoalescingKey();
    }

    protected short getCoalescingBase() {
        return getKeyBase();
    }

    protected short getCoalescingOffset() {
        return getKeyBase();
    }

    public void setTargetView(@Nullable View view) {
        setView(view);
    }

    /**
     * What the emitter gets with the event besides its data: the view it came from.
     */
    @Nullable
    public View getExtra() {
        return getView();
    }

    @Nullable
    public View getTargetView() {
        return getView();
    }

    public short getEventKey() {
        return getCoalescingKey();
    }
}
