package com.meituan.msc.uimanager.events;

/**
 * Sees each event the dispatcher sends, before it goes to JS. The dispatcher calls
 * {@link #onEvent}; a listener implements that or one of the other names the components use for
 * the same call, which it is handed on to.
 */
public interface UIEventListener {

    default void onEvent(UIEvent event) {
        onEventDispatch(event);
    }

    default void onEventDispatch(UIEvent event) {
        onEventDispatched(event);
    }

    default void onEventDispatched(UIEvent event) {
        onUIEvent(event);
    }

    default void onUIEvent(UIEvent event) {
    }
}
