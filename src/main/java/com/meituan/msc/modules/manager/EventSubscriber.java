package com.meituan.msc.modules.manager;

/**
 * A subscriber of the engine's {@link EventBus}: it receives each event published under a name it
 * subscribed to.
 */
public interface EventSubscriber {

    void onEvent(NamedValue event);
}
