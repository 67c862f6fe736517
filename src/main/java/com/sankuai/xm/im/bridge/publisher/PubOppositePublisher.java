/*
 * Bridges public-account opposite changes as "dxsdk.pubOpposite" for one channel, registering the
 * listener from BridgeListeners with IMClient under that channel.
 */
package com.sankuai.xm.im.bridge.publisher;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.bridge.jshandler.BridgeListeners;
import com.sankuai.xm.im.bridge.publish.JsonPublisher;
import com.sankuai.xm.im.message.opposite.PubOppositeController;

public class PubOppositePublisher extends BridgePublisher<PubOppositeController.PubOppositeChangeListener> {

    public PubOppositePublisher(short channel) {
        super("dxsdk.pubOpposite", channel);
    }

    @Override
    protected boolean registerCallback(short shortChannel, PubOppositeController.PubOppositeChangeListener callback) {
        // Reports success unconditionally, so only the first bind reaches this call.
        IMClient.getInstance().registerPubOppositeChangeListener(shortChannel, callback);
        return true;
    }

    @Override
    protected PubOppositeController.PubOppositeChangeListener createCallback(JsonPublisher jsonPublisher) {
        return BridgeListeners.pubOppositeListener(jsonPublisher);
    }
}
