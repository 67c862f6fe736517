package com.dianping.titans.js;

import org.json.JSONObject;

/**
 * Publishes an event {@code {action, data}} to the KNB pages of this process.
 */
public class JsBridgePublisher {

    public static void publish(JSONObject event) {
        g.a(event);
    }
}
