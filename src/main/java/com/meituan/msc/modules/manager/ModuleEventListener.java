package com.meituan.msc.modules.manager;

/**
 * Hears an engine event by name until it is removed from the engine.
 */
public abstract class ModuleEventListener implements EventSubscriber {

    public abstract void onReceive(NamedValue namedValue);

    @Override
    public void onEvent(NamedValue event) {
        onReceive(event);
    }
}
