package com.meituan.banma.im_bz.service.msi.openimsession;

import com.meituan.banma.base.common.model.BaseBean;

/**
 * Parameters of the MSI call imbz_openImSession: the chat to open.
 */
public class OpenIMSessionRequest extends BaseBean {

    public ChatInfo chatInfo;

    /**
     * Identifies a chat: its channel, chat id and category (chat type), and the peer's app id and
     * user id.
     */
    public static class ChatInfo extends BaseBean {
        public int channel;
        public long chatId;
        public int chatCategory;
        public int peerAppId;
        public long peerUid;
    }
}
