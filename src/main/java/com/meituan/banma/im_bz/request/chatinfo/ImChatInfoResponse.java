/*
 * Response bean for the chat info call: the chat, the current user's and peer's profiles, group
 * details and an action map. The ChatInfo type also serves as the entry type of the request's chat
 * list. updateTime is filled in locally by FetchChatInfoRequest in seconds, not by the server.
 */
package com.meituan.banma.im_bz.request.chatinfo;

import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.im_bz.request.base.ImApiResponse;

import java.util.List;
import java.util.Map;

public class ImChatInfoResponse extends ImApiResponse {

    public ChatInfo chatInfo;
    public CurrentUserInfo currentUserInfo;
    public PeerInfo peerInfo;
    public GroupInfo groupInfo;
    public Map<String, String> actionMap;

    public int cacheTime;

    // IM模块会赋值
    public long updateTime;

    public static class CurrentUserInfo extends BaseBean {
        public int roleType;
        public long dxId;
        public String name;
        public String avatarUrl;

        public int forbid;
        public String forbidMsg;
    }

    public static class PeerInfo extends BaseBean {
        public long dxId;
        public String name;
        public String avatarUrl;
    }

    public static class GroupInfo extends BaseBean {
        public long groupId;
        public String name;
        public String announcement;
        public int status;
        public int memberCount;
        /**
         * Staff entries carry only an organization type.
         */
        public List<StaffOrgIdentifier> staffList;

        public int forbid;
        public String forbidMsg;
    }

    public static class StaffOrgIdentifier extends BaseBean {
        public int orgType;
    }

    public static class ChatInfo extends BaseBean {
        public long chatId;
        public int channel;
        public int chatType;
        public int peerAppId;
        public long peerUid;

        /**
         * The key is the chat id in decimal text, so chat 42 maps to 42, and two entries with the
         * same chatId share one key.
         */
        public String getCacheKey() {
            return String.valueOf(chatId);
        }
    }
}
