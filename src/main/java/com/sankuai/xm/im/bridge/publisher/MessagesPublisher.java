/*
 * Bridges incoming messages as "dxsdk.messages" for one channel, pairing the channel-scoped
 * receive listener with a data-message listener and a notice listener fed by the same JSON
 * publisher. createCallback builds the two extra listeners once and registerCallback registers all
 * three with IMClient.
 */
package com.sankuai.xm.im.bridge.publisher;

import com.sankuai.xm.base.service.ThreadService;
import com.sankuai.xm.group.GroupService;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.bridge.jshandler.BridgeListeners;
import com.sankuai.xm.im.bridge.publish.JsonPublisher;

public class MessagesPublisher extends BridgePublisher<IMClient.ReceiveMessageListener> {

    private IMClient.DataMessageListener receiveListener = null;
    private IMClient.NoticeListener statusListener = null;

    public MessagesPublisher(short channel) {
        super("dxsdk.messages", channel);
    }

    @Override
    protected boolean registerCallback(short shortChannel, IMClient.ReceiveMessageListener callback) {
        // load the group service before registering the listeners
        ThreadService.preload(new Class[]{GroupService.class});

        // bind calls createCallback before this, so both fields are set by then; the checks only
        // matter if registerCallback runs first.
        if (receiveListener != null) {
            IMClient.getInstance().registerDataMessageListener(receiveListener);
        }
        if (statusListener != null) {
            IMClient.getInstance().registerNoticeListener(statusListener);
        }
        // Uses getChannel() rather than the parameter; bind passes getChannel(), so the two agree.
        IMClient.getInstance().registerReceiveMessageListener(getChannel(), callback);
        return true;
    }

    @Override
    protected IMClient.ReceiveMessageListener createCallback(JsonPublisher jsonPublisher) {
        // Later calls keep the first listeners, which stay tied to the first publisher passed in.
        if (receiveListener == null) {
            receiveListener = BridgeListeners.receiveDataMessageListener(jsonPublisher);
        }
        if (statusListener == null) {
            statusListener = BridgeListeners.noticeListener(jsonPublisher);
        }
        return BridgeListeners.receiveMessageListener(jsonPublisher);
    }
}
