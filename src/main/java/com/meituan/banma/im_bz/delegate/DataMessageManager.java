package com.meituan.banma.im_bz.delegate;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.csi.base.CsiProcessLifecycleModel;
import com.meituan.banma.im_bz.listener.DataMessageListenerImpl;
import com.meituan.banma.im_bz.listener.GroupListenerImpl;
import com.meituan.banma.im_bz.listener.SessionChangeListener;
import com.sankuai.xm.base.service.ServiceNotFoundException;
import com.sankuai.xm.group.GroupService;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.ui.IMUIManager;

/**
 * Joins the business listeners of the IM client's messages.
 */
class DataMessageManager {
    private final com.meituan.banma.im_bz.listener.ReceiveMessageListener receiveListener =
            new com.meituan.banma.im_bz.listener.ReceiveMessageListener();
    private final SessionChangeListener sessionChangeListener = new SessionChangeListener();

    void init() {
        IMClient.getInstance().registerReceiveMessageListener(receiveListener);
        CsiProcessLifecycleModel.getInstance().addForegroundListener(receiveListener);
        IMClient.getInstance().registerSessionChangeListener(sessionChangeListener);
        IMClient.getInstance().registerDataMessageListener(DataMessageListenerImpl.getInstance());
        try {
            IMUIManager.getInstance().getService(GroupService.class).addGroupLifeListener(GroupListenerImpl.getInstance());
        } catch (ServiceNotFoundException e) {
            Logger.error("DataMessageManager", e);
        }
    }
}
