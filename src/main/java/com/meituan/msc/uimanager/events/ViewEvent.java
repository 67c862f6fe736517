package com.meituan.msc.uimanager.events;

import android.view.View;

/**
 * An event a view sends about itself; its listeners get it with the view, and the page gets its
 * name and data for the view's tag.
 */
public abstract class ViewEvent<T extends ViewEvent> extends Event<T> {

    protected ViewEvent(int viewId, View target) {
        super(viewId, target);
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(rctEventEmitter.getPageId(), getViewTag(), getEventName(), getEventData(), getView());
    }
}
