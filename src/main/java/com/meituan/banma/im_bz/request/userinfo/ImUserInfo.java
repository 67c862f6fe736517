/*
 * User-level IM info parsed by ImUserInfoRequest. stickChatInfo and silenceChatInfo share one
 * shape: an earliestTime plus a list of Chat entries, each naming a chat by id, peer uid, channel,
 * type and peer app.
 */
package com.meituan.banma.im_bz.request.userinfo;

import com.meituan.banma.base.common.model.BaseBean;

import java.util.List;

public class ImUserInfo extends BaseBean {

    public SilenceStickChat stickChatInfo;
    public SilenceStickChat silenceChatInfo;


    public static class SilenceStickChat extends BaseBean {
        public long earliestTime;
        public List<Chat> chatList;
    }

    public static class Chat extends BaseBean {
        public long chatId;
        public long peerUid;
        public int channel;
        public int chatType;
        public int peerAppId;
    }

}
