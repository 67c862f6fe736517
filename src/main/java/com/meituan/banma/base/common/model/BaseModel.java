package com.meituan.banma.base.common.model;

import com.meituan.banma.base.common.bus.BusHolder;

/**
 * Base of the app's models: the process-wide state holders behind its screens.
 */
public abstract class BaseModel {

    /**
     * Tells the screens on the app's event bus of event.
     */
    protected void postEvent(Object event) {
        BusHolder.getBus().post(event);
    }
}
