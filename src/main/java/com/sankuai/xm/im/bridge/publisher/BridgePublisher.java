/*
 * Fans one native SDK listener out to many bridge subscribers for a single event name and channel.
 * bind lazily creates the native callback around a ForwardListener, registers it once through the
 * subclass and counts subscriptions per event id; the native callback then reaches every
 * subscriber through dispatch, which wraps the detail with action, channel and id. unbind lowers
 * the count and drops the id at zero. wrapListener is a separate path giving one listener its own
 * unregistered callback.
 */
package com.sankuai.xm.im.bridge.publisher;

import com.sankuai.xm.base.util.StringUtils;
import com.sankuai.xm.im.bridge.publish.JsonPublisher;
import com.sankuai.xm.im.bridge.log.BridgeLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BridgePublisher<Callback> {
    private final String event;
    private final short channel;
    /**
     * Built at most once per instance and kept even when registration fails, so a later bind
     * retries registerCallback with the same object.
     */
    private Callback callback;   // the callback to java framework
    /**
     * Only ever set to true, and being private no subclass can reset it, so unbind leaves the
     * native listener registered.
     */
    private boolean registered = false;

    private class Subscription {
        /**
         * Binds for one id minus unbinds; the listener stays the one from the first bind even if
         * later binds pass another container.
         */
        int count = 0;
        JsonPublisher listener;

        Subscription(JsonPublisher listener) {
            this.listener = listener;
        }
    }

    private final HashMap<String, Subscription> subscriptions = new HashMap<>();

    public BridgePublisher(String event, short channel) {
        this.event = event;
        this.channel = channel;
    }

    public BridgePublisher(String event) {
        this(event, (short) -1);
    }

    public final String getEvent() {
        return event;
    }

    public final short getChannel() {
        return channel;
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * create a callback in subscription of this listener
     */
    public Callback wrapListener(final JsonPublisher listener) {
        if (listener != null) {
            // Each call builds a fresh callback that is never registered and bypasses
            // subscriptions; dispatch gets a null id, so idIMEvent is left out of the payload.
            return createCallback(new JsonPublisher() {
                @Override
                public void publish(JSONObject detail) {
                    dispatch(listener, null, detail);
                }
            });
        }
        return null;
    }

    public synchronized boolean bind(JsonPublisher container, String event) {
        if (container == null || StringUtils.isEmpty(event)) {
            BridgeLog.error("BridgePublisher::bindEvent event failed, event:%s, channel: %s, container: %s, eventId: %s", this.event, channel, container, event);
            return false;
        }

        if (callback == null) {
            callback = createCallback(new ForwardListener());
        }

        if (callback == null) {
            BridgeLog.error("BridgePublisher::bindEvent callback create failed, event:%s, channel: %s", this.event, channel);
            return false;
        }

        if (!registered) {
            if (registerCallback(getChannel(), callback)) {
                registered = true;
            }

            BridgeLog.info("BridgePublisher::bindEvent register, event:%s, channel: %s, register result: %s,", this.event, getChannel(), registered);
        }

        if (!registered) {
            BridgeLog.debug("BridgePublisher::bindEvent callback is not registered, event:%s, channel: %s", this.event, channel);
            return false;
        }

        // Here event is the subscription id argument, which shadows the field holding the event
        // name.
        Subscription s = subscriptions.get(event);
        if (s == null) {
            s = new Subscription(container);
            subscriptions.put(event, s);
        }

        ++s.count;
        BridgeLog.info("BridgePublisher::bindEvent , event:%s, channel: %s, eventId: %s, count: %s", this.event, channel, event, s.count);
        // True only for the first bind of an id: binding "a" twice returns true, then false with
        // count 2.
        return s.count == 1;
    }

    public synchronized boolean unbind(String event) {
        final Subscription s = subscriptions.get(event);
        if (s == null) {
            BridgeLog.info("BridgePublisher::unbindEvent, event:%s, channel: %s, eventId: %s, containerPublisher not exist", this.event, channel, event);
            // An unknown id counts as already unbound.
            return true;
        }

        --s.count;
        if (s.count <= 0) {
            subscriptions.remove(event);
        }

        BridgeLog.info("BridgePublisher::unbindEvent , event:%s, channel: %s, eventId: %s, count: %s", this.event, channel, event, s.count);
        // After two binds of one id, the first unbind returns false and the second true.
        return s.count <= 0;
    }

    private void dispatch(JsonPublisher container, String eventId, JSONObject detail) {
        JSONObject paramsToPublish = new JSONObject();
        try {
            // -32768 marks a publisher without a channel
            if (getChannel() != -32768) {
                paramsToPublish.put("channelId", getChannel());
            }
            paramsToPublish.put("action", getEvent());
            if (!StringUtils.isEmpty(eventId)) {
                paramsToPublish.put("idIMEvent", eventId);
            }
            paramsToPublish.put("detail", detail);
            // The catch also covers a throwing container, so one failing subscriber is only logged
            // and ForwardListener still reaches the rest.
            container.publish(paramsToPublish);
        } catch (Exception e) {
            BridgeLog.debug("put inner param failed, channel: %s", getChannel());
        }
    }

    /**
     * register the wrapped callback to java framework
     */
    protected abstract boolean registerCallback(short channel, Callback callback);

    /**
     * wrap the listener as callback.
     */
    protected abstract Callback createCallback(JsonPublisher listener);

    /**
     * callback from java framework, forwarded to every subscription
     */
    private class ForwardListener implements JsonPublisher {

        @Override
        public void publish(JSONObject detail) {
            // Holding the publisher's lock stops bind and unbind from changing the map during
            // iteration; each container publish runs under that lock.
            synchronized (BridgePublisher.this) {
                for (Map.Entry<String, Subscription> s : subscriptions.entrySet()) {
                    Subscription sub = s.getValue();
                    String eventId = s.getKey();
                    dispatch(sub.listener, eventId, detail);
                }
            }
        }
    }
}
