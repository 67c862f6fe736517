package com.sankuai.xm.base.callback;

/**
 * A listener the ListenerService keeps for changes of data of type T on a channel.
 */
public interface ChangeListener<T> {
}
