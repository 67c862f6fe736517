package com.sankuai.xm.im.notice.bean;

/**
 * A notice the IM server sends to the user (not a chat message): its id, type, channel, data and
 * time.
 */
public class Notice {
    private long id;
    private int type;
    private short channel;
    private String data;
    private long cts;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public short getChannel() {
        return channel;
    }

    public void setChannel(short channel) {
        this.channel = channel;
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
