package com.meituan.msc.modules.container;

/**
 * An event of a container's launch path that the container hands to its page calls: its type
 * ("appLaunch", "widgetLaunch", "navigateBackUtil", "widgetDestroy", ...) and its JSON payload.
 */
public class LaunchEvent {

    public final String eventType;
    public final String payload;

    public LaunchEvent(String eventType, String payload) {
        this.eventType = eventType;
        this.payload = payload;
    }
}
