/*
 * Bridges session list changes as "dxsdk.sessionsChange" for one channel, registering the listener
 * from BridgeListeners with IMClient under that channel.
 */
package com.sankuai.xm.im.bridge.publisher;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.bridge.jshandler.BridgeListeners;
import com.sankuai.xm.im.bridge.publish.JsonPublisher;

public class SessionsChangePublisher extends BridgePublisher<IMClient.SessionChangeListener> {

    public SessionsChangePublisher(short channel) {
        super("dxsdk.sessionsChange", channel);
    }

    @Override
    protected boolean registerCallback(short shortChannel, IMClient.SessionChangeListener callback) {
        // Reports success unconditionally, so only the first bind reaches this call.
        IMClient.getInstance().registerSessionChangeListener(shortChannel, callback);
        return true;
    }

    @Override
    protected IMClient.SessionChangeListener createCallback(JsonPublisher jsonPublisher) {
        return BridgeListeners.sessionsListener(jsonPublisher);
    }
}
