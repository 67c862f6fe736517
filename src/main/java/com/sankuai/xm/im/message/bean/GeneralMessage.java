package com.sankuai.xm.im.message.bean;

/**
 * A general (custom) message, type 16: the business payload bytes (data) and the business type
 * (type) that chooses how the chat screen shows it.
 */
public class GeneralMessage extends IMMessage {
    public static final int TYPE = 16;

    private byte[] data;
    private int type;

    public GeneralMessage() {
        setMsgType(TYPE);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
