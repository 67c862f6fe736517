package com.meituan.msi.bean;

import java.util.Map;

/**
 * An event native code sends to JS: its name, the scope of its listeners, the data, and the
 * UI/inner data that route it (page and view ids, task ids).
 */
public class BroadcastEvent {

    private final String name;
    private final String scope;
    private final Object data;
    private EventType eventType = EventType.COMMON_EVENT;
    private Map<String, String> uiData;
    private Map<String, ?> innerData;

    public BroadcastEvent(String name, Object data) {
        this(name, null, data);
    }

    public BroadcastEvent(String name, String scope, Object data) {
        this.name = name;
        this.scope = scope;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public String getScope() {
        return scope;
    }

    public Object getData() {
        return data;
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public Map<String, String> getUiData() {
        return uiData;
    }

    public void setUiData(Map<String, String> uiData) {
        this.uiData = uiData;
    }

    public Map<String, ?> getInnerData() {
        return innerData;
    }

    public void setInnerData(Map<String, ?> innerData) {
        this.innerData = innerData;
    }
}
