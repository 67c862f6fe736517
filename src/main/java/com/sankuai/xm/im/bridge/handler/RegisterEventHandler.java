package com.sankuai.xm.im.bridge.handler;

import com.sankuai.xm.im.bridge.log.BridgeLog;
import com.sankuai.xm.im.bridge.publisher.BridgePublisher;
import com.sankuai.xm.im.bridge.publisher.PublisherRegistry;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Subscribes the container to an SDK event (params: action, channelId, idIMEvent): the publisher
 * of the event and channel is created and registered on first use, then bound under the id. When
 * no id is given one is made from the container name; the answer carries the id to unregister
 * with.
 */
public class RegisterEventHandler extends EventHandler {

    private static final AtomicLong ids = new AtomicLong();

    public void execute() {
        if (getParams() == null) {
            sendError(10009, "params is null.");
            return;
        }
        String event = getParams().optString("action", "");
        short channel = (short) getParams().optInt("channelId", -1);
        String id = getParams().optString("idIMEvent", "");
        if (id.isEmpty()) {
            id = getEvent() + "_" + ids.incrementAndGet();
        }

        BridgeLog.info("RegisterEventHandler::innerExe event:" + event + " id:" + id);

        BridgePublisher publisher;
        synchronized (PublisherRegistry.class) {
            publisher = PublisherRegistry.find(event, channel);
            if (publisher == null) {
                publisher = event.isEmpty() ? null : PublisherRegistry.create(event, channel);
                PublisherRegistry.register(event, channel, publisher);
            }
        }
        if (publisher == null) {
            sendError(10009, "unknown event: " + event);
            return;
        }

        publisher.bind(getPublisher(), id);
        if (!publisher.isRegistered()) {
            PublisherRegistry.remove(event, channel);
            sendError(10009, "event not supported: " + event);
            return;
        }

        JSONObject result = new JSONObject();
        try {
            result.put("idIMEvent", id);
        } catch (JSONException e) {
            BridgeLog.logThrowable(e);
        }
        sendResult(result);
    }
}
