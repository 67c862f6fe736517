package com.meituan.banma.im_bz.business;

import com.meituan.banma.im_bz.request.chatinfo.ImChatInfoResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Chat info of the site/group chats kept in memory by the chat's cache key (its chat id).
 */
public class ChatInfoCache {

    private final Map<String, ImChatInfoResponse> chatInfos = new ConcurrentHashMap<>();

    public void putChatInfo(ImChatInfoResponse info) {
        if (info != null && info.chatInfo != null) {
            chatInfos.put(info.chatInfo.getCacheKey(), info);
        }
    }

    public ImChatInfoResponse getChatInfo(ImChatInfoResponse.ChatInfo chatInfo) {
        return chatInfo == null ? null : chatInfos.get(chatInfo.getCacheKey());
    }

    public void removeChatInfo(ImChatInfoResponse.ChatInfo chatInfo) {
        if (chatInfo != null) {
            chatInfos.remove(chatInfo.getCacheKey());
        }
    }
}
