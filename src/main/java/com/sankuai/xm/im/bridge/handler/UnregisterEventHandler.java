/*
 * Removes one subscription id from the publisher stored under an event name and channel, and drops
 * that publisher from PublisherRegistry when it reports it is not registered. Once params are
 * present it answers with an empty JSON object, whether or not a publisher was found.
 */
package com.sankuai.xm.im.bridge.handler;

import com.sankuai.xm.im.bridge.log.BridgeLog;
import com.sankuai.xm.im.bridge.publisher.BridgePublisher;
import com.sankuai.xm.im.bridge.publisher.PublisherRegistry;

import org.json.JSONObject;

public class UnregisterEventHandler extends BaseHandler {

    public void execute() {
        if (getParams() == null) {
            sendError(10009, "params is null.");
            return;
        }
        String event = getParams().optString("action", "");
        // A missing channelId gives -1, the channel that publishers built without one carry; the
        // short cast narrows larger values, so 65537 becomes 1.
        short channel = (short) getParams().optInt("channelId", -1);
        String id = getParams().optString("idIMEvent", "");

        BridgeLog.info("UnregisterEventHandler::innerExe event:" + event + " id:" + id);

        BridgePublisher publisher = PublisherRegistry.find(event, channel);
        if (publisher != null) {
            // unbind runs inside the log call, so its count change happens here even though only
            // its result is printed.
            BridgeLog.info("UnregisterEventHandler::handle unbindEvent result, event: %s, result: %s", event, publisher.unbind(id));
            if (!publisher.isRegistered()) {
                PublisherRegistry.remove(event, channel);
                BridgeLog.info("UnregisterEventHandler::removePublisher event:" + event + " id:" + id);
            }
        } else {
            BridgeLog.debug("UnregisterEventJsHandler", "error info: event=%s id=%s channel=%d", event, id, channel);
        }

        sendResult(new JSONObject());
    }
}
