/*
 * Bridges group opposite changes as "dxsdk.groupOpposite" for one channel, registering the
 * listener built by BridgeListeners with IMClient under that channel.
 */
package com.sankuai.xm.im.bridge.publisher;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.bridge.jshandler.BridgeListeners;
import com.sankuai.xm.im.bridge.publish.JsonPublisher;
import com.sankuai.xm.im.message.opposite.GroupOppositeController;

public class GroupOppositePublisher extends BridgePublisher<GroupOppositeController.OnGroupOppositeChangeListener> {

    public GroupOppositePublisher(short channel) {
        super("dxsdk.groupOpposite", channel);
    }

    @Override
    protected boolean registerCallback(short shortChannel, GroupOppositeController.OnGroupOppositeChangeListener callback) {
        // Reports success unconditionally, so the first bind marks the publisher registered and
        // later binds skip this call.
        IMClient.getInstance().registerGroupOppositeChangeListener(shortChannel, callback);
        return true;
    }

    @Override
    protected GroupOppositeController.OnGroupOppositeChangeListener createCallback(JsonPublisher jsonPublisher) {
        return BridgeListeners.groupOppositeListener(jsonPublisher);
    }
}
