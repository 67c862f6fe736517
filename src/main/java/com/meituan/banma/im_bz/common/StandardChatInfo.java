/*
 * Adds an extension string and an unread count to the chat info that opens a session.
 */
package com.meituan.banma.im_bz.common;

import com.meituan.banma.im_bz.service.msi.openimsession.OpenIMSessionRequest;

public class StandardChatInfo extends OpenIMSessionRequest.ChatInfo {

    /**
     * 消息摘要信息
     */
    public String extension;

    /**
     * 未读消息数
     */
    public int unreadCount;
}
