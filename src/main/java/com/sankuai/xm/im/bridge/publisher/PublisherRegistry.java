/*
 * Maps an event name plus channel to the BridgePublisher serving it, and builds new publishers
 * from event names. Lookups, inserts and removals share the class lock; create only constructs and
 * does not store, so callers register the result themselves. castCallback uses a throwaway
 * publisher to turn a JsonPublisher into a native listener of the requested type.
 */
package com.sankuai.xm.im.bridge.publisher;

import com.sankuai.xm.im.bridge.publish.JsonPublisher;

import java.util.HashMap;
import java.util.Map;

/**
 * IM SDK 通知管理
 */

public class PublisherRegistry {

    private static final Map<String, BridgePublisher> publishers = new HashMap<String, BridgePublisher>();

    private static String eventKey(String event, short channel) {
        // "dxsdk.messages" on channel 3 gives "dxsdk.messages_3"; channel -1 gives
        // "dxsdk.messages_-1".
        return event + "_" + channel;
    }

    public static synchronized void register(String event, short channel, BridgePublisher e) {
        if (e == null) {
            return;
        }
        // Replaces any publisher already stored under the key without unbinding it; a null
        // publisher is ignored.
        publishers.put(eventKey(event, channel), e);
    }

    public static synchronized BridgePublisher find(String event, short channel) {
        return publishers.get(eventKey(event, channel));
    }

    public static synchronized BridgePublisher remove(String event, short channel) {
        return publishers.remove(eventKey(event, channel));
    }

    public static BridgePublisher create(String event, short channel) {
        BridgePublisher publisher;
        // event must not be null, since a switch on a null String throws NullPointerException;
        // unknown names yield null.
        switch (event) {
            case "dxsdk.loginStatus":
                // Publishers built without a channel argument keep -1 even when stored under
                // another channel's key.
                publisher = new LoginStatusPublisher();
                break;
            case "dxsdk.messages":
                publisher = new MessagesPublisher(channel);
                break;
            case "dxsdk.messagesStatusChange":
                publisher = new MessagesStatusPublisher();
                break;
            case "dxsdk.sessionsChange":
                publisher = new SessionsChangePublisher(channel);
                break;
            case "dxsdk.mediaDownload":
                publisher = new MediaDownloadPublisher();
                break;
            case "dxsdk.audioRecord":
                publisher = new AudioRecordPublisher();
                break;
            case "dxsdk.audioPlay":
                publisher = new AudioPlayPublisher();
                break;
            case "dxsdk.msgAddition":
                publisher = new MsgAdditionPublisher(channel);
                break;
            case "dxsdk.groupOpposite":
                publisher = new GroupOppositePublisher(channel);
                break;
            case "dxsdk.personOpposite":
                publisher = new PersonOppositePublisher(channel);
                break;
            case "dxsdk.pubOpposite":
                publisher = new PubOppositePublisher(channel);
                break;
            case "dxsdk.specialTagChange":
                publisher = new SpecialTagChangePublisher(channel);
                break;
            case "dxsdk.sessionExtensionChange":
                publisher = new SessionExtensionPublisher(channel);
                break;
            default:
                publisher = null;
                break;
        }
        return publisher;
    }

    public static <T> T castCallback(Class<T> clz, String event, JsonPublisher publisher) {
        // -32768 makes channel-aware publishers leave channelId out of the payload, while
        // channel-less ones still send -1; clz.cast throws ClassCastException on a type mismatch
        // and passes null through for a null publisher.
        BridgePublisher handler = PublisherRegistry.create(event, (short) -32768);
        if (handler != null) {
            return clz.cast(handler.wrapListener(publisher));
        }
        return null;
    }
}
