/*
 * Parameter bean for starting a pub chat, carrying chat info, an order id and an extension string
 * alongside the base start-chat parameters.
 */
package com.meituan.banma.im_bz.chat.pub.beans;

import com.meituan.banma.im_bz.core.base.BaseStartChatParam;
import com.meituan.banma.im_bz.core.base.LegacyChatContracts;
import com.meituan.banma.im_bz.service.msi.openimsession.OpenIMSessionRequest;

public class StartPubChatParam extends BaseStartChatParam implements LegacyChatContracts.LegacyStartChatParam {

    public OpenIMSessionRequest.ChatInfo chatInfo;
    public String orderId;
    public String extension;

    public StartPubChatParam() {
        // Every instance is created with chat type 3, so callers need not set it.
        setChatType(3);
    }

    public boolean isChatInfoExists() {
        return chatInfo != null;
    }

    public OpenIMSessionRequest.ChatInfo getChatInfo() {
        return chatInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getExtension() {
        return extension;
    }
}
