package com.sankuai.xm.im.message.bean;

/**
 * An addition to a sent message (for example a reaction) of a type, with its data and time.
 */
public class MsgAddition {
    private long msgId;
    private String msgUuid;
    private int type;
    private String data;
    private long cts;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getMsgUuid() {
        return msgUuid;
    }

    public void setMsgUuid(String msgUuid) {
        this.msgUuid = msgUuid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getCts() {
        return cts;
    }

    public void setCts(long cts) {
        this.cts = cts;
    }
}
