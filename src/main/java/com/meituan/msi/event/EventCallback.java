package com.meituan.msi.event;

import com.google.gson.JsonObject;

/**
 * Receives an MSI event: its name, scope, data, and where it was published from ("native" for
 * native code, or the publishing container).
 */
public interface EventCallback {

    void onEvent(String eventName, String scope, JsonObject data, String source);
}
