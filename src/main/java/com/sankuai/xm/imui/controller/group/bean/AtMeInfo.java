package com.sankuai.xm.imui.controller.group.bean;

/**
 * A group message that mentions this user: the group, the message and its sender.
 */
public class AtMeInfo {
    public long chatId;
    public long msgId;
    public String msgUuid;
    public long fromUid;
    public long sts;
}
