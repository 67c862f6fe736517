/*
 * Base for models that publish events on the shared bus; postEvent logs and swallows any exception
 * thrown while posting.
 */
package com.meituan.banma.starfire.common.model;

import com.meituan.banma.starfire.common.bus.MessageBusHolder;
import com.meituan.banma.starfire.library.log.Logger;

/**
 * model层基类。
 */
public abstract class BaseModel {

    public void postEvent(Object event) {
        try {
            MessageBusHolder.getInstance().post(event);
        } catch (Exception e) {
            Logger.error("BaseModel", e);
        }
    }
}
