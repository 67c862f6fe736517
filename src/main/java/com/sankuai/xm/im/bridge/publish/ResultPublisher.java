/*
 * Returns one JSON result, or an error code with its message.
 */
package com.sankuai.xm.im.bridge.publish;

import org.json.JSONObject;

public interface ResultPublisher {

    void publish(JSONObject response);

    void publishError(int errorCode, String errorInfo);
}
