package com.sankuai.xm.im.message.bean;

/**
 * An animated sticker message, type 19: the sticker's package and its name.
 */
public class GifMessage extends IMMessage {
    public static final int TYPE = 19;

    private String packageId;
    private String name;

    public GifMessage() {
        setMsgType(TYPE);
    }

    public String getPackageId() {
        return packageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
