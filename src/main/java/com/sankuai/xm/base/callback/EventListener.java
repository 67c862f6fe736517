package com.sankuai.xm.base.callback;

/**
 * Told of each event of type E; returns true when it consumed the event, so later listeners are
 * not told.
 */
@SuppressWarnings("rawtypes")
public interface EventListener<E> extends ChangeListener {
    boolean onEvent(E event);
}
