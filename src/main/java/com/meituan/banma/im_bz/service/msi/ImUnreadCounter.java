package com.meituan.banma.im_bz.service.msi;

import com.meituan.banma.im_bz.constants.ImBzConstants;
import com.meituan.banma.im_bz.util.ImUtils;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.session.entry.a_2;

/**
 * Counts the unread messages of the rider's IM sessions by the kind of chat their channel carries.
 */
public class ImUnreadCounter {

    /** Order chats (order and pub channels). */
    public static int orderChats() {
        int count = 0;
        for (a_2 session : IMClient.getInstance().getAllSessions()) {
            int chatType = ImUtils.classifyChannel(session.getSessionId().getChannel());
            if (chatType == ImBzConstants.ChatType.CHAT_TYPE_ORDER || chatType == ImBzConstants.ChatType.CHAT_TYPE_PUB) {
                count += session.getUnreadCount();
            }
        }
        return count;
    }

    /** Site chats (single and group), the standard IM of the station. */
    public static int siteChats() {
        int count = 0;
        for (a_2 session : IMClient.getInstance().getAllSessions()) {
            if (ImUtils.matchesChannelGroupFour(session.getSessionId().getChannel())) {
                count += session.getUnreadCount();
            }
        }
        return count;
    }

    /** Every chat of the app. */
    public static int allChats() {
        return IMClient.getInstance().getAllUnreadCount();
    }
}
