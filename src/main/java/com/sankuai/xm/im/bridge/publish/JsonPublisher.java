/*
 * Receives each JSON event built by the bridge listeners.
 */
package com.sankuai.xm.im.bridge.publish;

import org.json.JSONObject;

public interface JsonPublisher {

    /**
     * 发布JsonObject
     */
    void publish(JSONObject response);
}
