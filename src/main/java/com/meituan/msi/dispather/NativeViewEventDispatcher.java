package com.meituan.msi.dispather;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.bean.BroadcastEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the events of one native view to JS, addressed to the view: each event carries the view's
 * id and its page's id (from the view's init data) as UI data.
 */
public class NativeViewEventDispatcher {

    private final EventDispatcher dispatcher;
    private final Map<String, String> uiData = new HashMap<>();

    public NativeViewEventDispatcher(EventDispatcher dispatcher, JsonObject initData) {
        this.dispatcher = dispatcher;
        copy(initData, "viewId");
        copy(initData, "pageId");
    }

    private void copy(JsonObject initData, String key) {
        JsonElement value = initData != null ? initData.get(key) : null;
        if (value != null && value.isJsonPrimitive()) {
            uiData.put(key, value.getAsString());
        }
    }

    /**
     * Dropped when the view has no event channel.
     */
    public void dispatch(String eventName, Object data) {
        if (dispatcher == null) {
            return;
        }
        BroadcastEvent event = new BroadcastEvent(eventName, data);
        event.setUiData(new HashMap<>(uiData));
        dispatcher.dispatch(event);
    }
}
