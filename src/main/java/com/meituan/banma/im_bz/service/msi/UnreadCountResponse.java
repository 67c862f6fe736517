package com.meituan.banma.im_bz.service.msi;

/**
 * Answer of the imbz unread count calls: the unread messages of the chats asked for.
 */
public class UnreadCountResponse {
    public int unreadCount;

    public UnreadCountResponse(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
