/*
 * Bridges message addition changes as "dxsdk.msgAddition" for one channel, adding the listener
 * from BridgeListeners to MsgAdditionService under that channel.
 */
package com.sankuai.xm.im.bridge.publisher;

import com.sankuai.xm.base.service.ThreadService;
import com.sankuai.xm.im.bridge.jshandler.BridgeListeners;
import com.sankuai.xm.im.bridge.publish.JsonPublisher;
import com.sankuai.xm.im.message.addition.MsgAdditionService;

public class MsgAdditionPublisher extends BridgePublisher<MsgAdditionService.OnAdditionChangeListener> {

    public MsgAdditionPublisher(short channel) {
        super("dxsdk.msgAddition", channel);
    }

    @Override
    protected boolean registerCallback(short shortChannel, MsgAdditionService.OnAdditionChangeListener callback) {
        // The service is fetched from ThreadService at registration time; reporting success means
        // bind does this only once per instance.
        ThreadService.getService(MsgAdditionService.class).registerAdditionListener(shortChannel, callback);
        return true;
    }

    @Override
    protected MsgAdditionService.OnAdditionChangeListener createCallback(JsonPublisher jsonPublisher) {
        return BridgeListeners.msgAdditionListener(jsonPublisher);
    }
}
