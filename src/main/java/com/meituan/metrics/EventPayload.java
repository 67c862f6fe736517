/*
 * A payload that serialises to JSON and links to a next payload; its filter, direct and silent
 * settings default to none or off.
 */
package com.meituan.metrics;

import org.json.JSONObject;

public interface EventPayload {

    JSONObject toJson();

    EventPayload getNext();

    default StringFilter getFilter() {
        return null;
    }

    default boolean isDirect() {
        return false;
    }

    default boolean isSilent() {
        return false;
    }

}
