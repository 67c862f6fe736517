package com.meituan.msc.uimanager;

import android.view.View;

import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.uimanager.events.Event;
import com.meituan.msc.uimanager.events.RCTEventEmitter;

import java.lang.ref.WeakReference;

/**
 * The new size (dp) of a component view that sizes itself (e.g. an auto-height text area), sent
 * to the page so it can lay the component out again.
 */
public class SizeChangeEvent extends Event<SizeChangeEvent> {

    public static final String EVENT_NAME = "onSizeChange";

    private final WritableMap size;
    public WeakReference<View> viewRef;

    public SizeChangeEvent(int viewTag, WritableMap size) {
        super(viewTag);
        this.size = size;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public WritableMap getEventData() {
        return size;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(rctEventEmitter.getPageId(), getViewTag(), EVENT_NAME, size,
                viewRef != null ? viewRef.get() : null);
    }
}
