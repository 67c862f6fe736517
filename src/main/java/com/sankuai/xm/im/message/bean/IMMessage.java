package com.sankuai.xm.im.message.bean;

import java.io.Serializable;

/**
 * A message of a chat: who sent it to which chat (chat id, category 1 private / 2 group / 3 pub,
 * channel), its type, status and business extension, and the ids the server gives it.
 */
public class IMMessage implements Serializable {
    public static final int STATUS_SENDING = 3;
    public static final int STATUS_SEND_SUCCESS = 5;
    public static final int STATUS_SEND_FAILED = 4;
    public static final int STATUS_RECEIVED = 7;

    private String msgUuid;
    private long msgId;
    private long fromUid;
    private long chatId;
    private int category;
    private short channel;
    private int msgType;
    private int msgStatus;
    private String extension;
    private long sts;

    public String getMsgUuid() {
        return msgUuid;
    }

    public void setMsgUuid(String msgUuid) {
        this.msgUuid = msgUuid;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public short getChannel() {
        return channel;
    }

    public void setChannel(short channel) {
        this.channel = channel;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public long getSts() {
        return sts;
    }

    public void setSts(long sts) {
        this.sts = sts;
    }
}
