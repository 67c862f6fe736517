/*
 * Bridges message status changes as "dxsdk.messagesStatusChange" on the default channel -1;
 * registerCallback reports failure, so bind never succeeds and only wrapListener yields a usable
 * listener.
 */
package com.sankuai.xm.im.bridge.publisher;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.bridge.jshandler.BridgeListeners;
import com.sankuai.xm.im.bridge.publish.JsonPublisher;

public class MessagesStatusPublisher extends BridgePublisher<IMClient.MessageStatusListener> {

    public MessagesStatusPublisher() {
        super("dxsdk.messagesStatusChange");
    }

    @Override
    protected boolean registerCallback(short shortChannel, IMClient.MessageStatusListener callback) {
        // never registered, so binding this event fails
        return false;
    }

    @Override
    protected IMClient.MessageStatusListener createCallback(JsonPublisher jsonPublisher) {
        return BridgeListeners.messageStatusListener(jsonPublisher);
    }
}
