package com.meituan.banma.im_bz.delegate;

import com.meituan.banma.im_bz.listener.SessionChangeListener;
import com.sankuai.xm.im.IMClient;

/**
 * Joins the business listeners of the IM client's messages.
 */
class DataMessageManager {
    private final com.meituan.banma.im_bz.listener.ReceiveMessageListener receiveListener =
            new com.meituan.banma.im_bz.listener.ReceiveMessageListener();
    private final SessionChangeListener sessionChangeListener = new SessionChangeListener();

    void init() {
        IMClient.getInstance().registerReceiveMessageListener(receiveListener);
        IMClient.getInstance().registerSessionChangeListener(sessionChangeListener);
    }
}
