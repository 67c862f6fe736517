package com.sankuai.xm.a.a;

/**
 * A data message (seen under a shortened name): a message for the app, not shown in a chat,
 * with its business type (f) and payload bytes (d).
 */
public class b_2 {
    private long msgId;
    private long fromUid;
    private int type;
    private byte[] data;

    public b_2() {
    }

    public b_2(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public long a() {
        return msgId;
    }

    public void a(long msgId) {
        this.msgId = msgId;
    }

    public long b() {
        return fromUid;
    }

    public void b(long fromUid) {
        this.fromUid = fromUid;
    }

    public byte[] d() {
        return data;
    }

    public int f() {
        return type;
    }

    @Override
    public String toString() {
        return "DataMessage{type=" + type + ", size=" + (data == null ? 0 : data.length) + "}";
    }
}
