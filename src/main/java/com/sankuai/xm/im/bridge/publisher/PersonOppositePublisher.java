/*
 * Bridges person opposite changes as "dxsdk.personOpposite" for one channel, registering the
 * listener built by BridgeListeners with IMClient under that channel.
 */
package com.sankuai.xm.im.bridge.publisher;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.bridge.jshandler.BridgeListeners;
import com.sankuai.xm.im.bridge.publish.JsonPublisher;
import com.sankuai.xm.im.message.opposite.OppositeController;

public class PersonOppositePublisher extends BridgePublisher<OppositeController.OnOppositeChangeListener> {

    public PersonOppositePublisher(short channel) {
        super("dxsdk.personOpposite", channel);
    }

    @Override
    protected boolean registerCallback(short shortChannel, OppositeController.OnOppositeChangeListener callback) {
        // Reports success unconditionally, so only the first bind reaches this call.
        IMClient.getInstance().registerOppositeChangeListener(shortChannel, callback);
        return true;
    }

    @Override
    protected OppositeController.OnOppositeChangeListener createCallback(JsonPublisher jsonPublisher) {
        return BridgeListeners.personOppositeListener(jsonPublisher);
    }
}
