/*
 * Bridges session extension changes as "dxsdk.sessionExtensionChange" for one channel. Unlike the
 * IMClient-based publishers, it adds its ChangeListener to the channel-specific list obtained from
 * ListenerService.
 */
package com.sankuai.xm.im.bridge.publisher;

import com.sankuai.xm.base.callback.ChangeListener;
import com.sankuai.xm.base.service.ListenerService;
import com.sankuai.xm.base.service.ThreadService;
import com.sankuai.xm.im.bridge.jshandler.BridgeListeners;
import com.sankuai.xm.im.bridge.publish.JsonPublisher;
import com.sankuai.xm.im.session.extension.SessionExtension;

public class SessionExtensionPublisher extends BridgePublisher<ChangeListener<SessionExtension>> {

    public SessionExtensionPublisher(short channel) {
        super("dxsdk.sessionExtensionChange", channel);
    }

    @Override
    protected boolean registerCallback(short shortChannel, ChangeListener<SessionExtension> callback) {
        // bind calls this only while not registered, and success is reported unconditionally, so
        // the listener is added once per instance.
        ThreadService.getService(ListenerService.class).ofType(SessionExtension.class).ofChannel(shortChannel).add(callback);
        return true;
    }

    @Override
    protected ChangeListener<SessionExtension> createCallback(JsonPublisher jsonPublisher) {
        return BridgeListeners.sessionExtsListener(jsonPublisher);
    }
}
