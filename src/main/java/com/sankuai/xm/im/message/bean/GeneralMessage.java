package com.sankuai.xm.im.message.bean;

/**
 * A general (custom) message, type 16: the business payload bytes (a) and the business type (b)
 * that chooses how the chat screen shows it.
 */
public class GeneralMessage extends IMMessage {
    public static final int TYPE = 16;

    private byte[] data;
    private int type;

    public GeneralMessage() {
        setMsgType(TYPE);
    }

    public byte[] a() {
        return data;
    }

    public void a(byte[] data) {
        this.data = data;
    }

    public int b() {
        return type;
    }

    public void a(int type) {
        this.type = type;
    }
}
