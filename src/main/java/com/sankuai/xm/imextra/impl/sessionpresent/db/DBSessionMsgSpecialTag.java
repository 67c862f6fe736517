package com.sankuai.xm.imextra.impl.sessionpresent.db;

import com.sankuai.xm.base.tinyorm.Id;
import com.sankuai.xm.base.tinyorm.Table;

/**
 * A row of chat_msg_tag: a special tag a message put on a session (chat is the session's key),
 * with the message's time (sts), the time the tag lasts until (tts) and where it came from
 * (source 0: a received message).
 */
@Table(name = "chat_msg_tag")
public class DBSessionMsgSpecialTag {
    @Id
    public String msgUuid;
    @Id
    public String tag;
    public String chat;
    public long chatId;
    public long peerUid;
    public int category;
    public short peerAppId;
    public short channel;
    public long sts;
    public long tts;
    public int source;
}
