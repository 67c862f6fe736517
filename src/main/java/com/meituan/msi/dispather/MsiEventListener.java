package com.meituan.msi.dispather;

import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.EventType;

/**
 * The host of an MSI component view: it gets the events the component sends, to pass on to the
 * page. A host implements the form it handles; a broadcast is handed on as a dispatched event.
 */
public interface MsiEventListener {

    default void onEventReceived(String name, String msg) {
    }

    default void onBroadcastEvent(EventType eventType, String name, String msg, BroadcastEvent msiEvent) {
        dispatchEvent(eventType, name, msg, msiEvent);
    }

    default void dispatchEvent(EventType eventType, String name, String msg, BroadcastEvent msiEvent) {
    }
}
