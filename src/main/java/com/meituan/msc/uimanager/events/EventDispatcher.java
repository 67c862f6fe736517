/*
 * Listeners sit in a copy-on-write list, so adding or removing one during a dispatch does not
 * disturb the loop in progress. The volatile emitter is read once per dispatch. Without an
 * emitter, listeners still see the event but nothing reaches JS.
 */
package com.meituan.msc.uimanager.events;

import com.meituan.msc.jse.bridge.UiThreadUtil;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

/**
 * Sends the events of a page's views: each listener sees the event first, then the page's
 * {@link RCTEventEmitter} delivers it to JS.
 */
public class EventDispatcher {

    private final CopyOnWriteArrayList<UIEventListener> mListeners = new CopyOnWriteArrayList<>();
    @Nullable
    private volatile RCTEventEmitter mEventEmitter;

    public EventDispatcher() {
    }

    public EventDispatcher(@Nullable RCTEventEmitter eventEmitter) {
        mEventEmitter = eventEmitter;
    }

    public void setEventEmitter(@Nullable RCTEventEmitter eventEmitter) {
        mEventEmitter = eventEmitter;
    }

    @Nullable
    public RCTEventEmitter getEventEmitter() {
        return mEventEmitter;
    }

    public void addListener(UIEventListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(UIEventListener listener) {
        mListeners.remove(listener);
    }

    public void dispatchEvent(UIEvent event) {
        for (UIEventListener listener : mListeners) {
            listener.onEvent(event);
        }
        // The emitter is copied to a local so that a concurrent setEventEmitter cannot null it
        // between the check and the call.
        RCTEventEmitter emitter = mEventEmitter;
        if (emitter != null) {
            event.dispatch(emitter);
        }
        // The event is disposed after both steps, so afterwards it counts as uninitialized.
        event.dispose();
    }
}
