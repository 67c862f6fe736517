package com.sankuai.xm.im.utils;

import com.sankuai.xm.im.message.bean.IMMessage;

import java.util.List;

/**
 * Message helpers: the category of a session type name ("chat" 1, "groupchat" 2, "pubchat" 3),
 * whether a category talks to a peer service, and the ids of a message list for the log.
 */
public class MessageUtils {
    public static final int CATEGORY_CHAT = 1;
    public static final int CATEGORY_GROUP_CHAT = 2;
    public static final int CATEGORY_PUB_CHAT = 3;

    public static int pushChatTypeToCategory(String sessionType) {
        if ("groupchat".equals(sessionType)) {
            return CATEGORY_GROUP_CHAT;
        }
        if ("pubchat".equals(sessionType)) {
            return CATEGORY_PUB_CHAT;
        }
        if ("chat".equals(sessionType)) {
            return CATEGORY_CHAT;
        }
        return 0;
    }

    public static boolean isIMPeerService(int category) {
        return category == CATEGORY_PUB_CHAT;
    }

    public static void printMsgIds(List<? extends IMMessage> messages) {
        if (messages == null) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (IMMessage message : messages) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(message == null ? "null" : message.getMsgId());
        }
        MessageLog.info("messages[%d]: %s", messages.size(), ids.toString());
    }
}
