/*
 * Holds one text body; the constructor stamps TYPE 1, and the text stays null until setText is
 * called.
 */
package com.sankuai.xm.im.message.bean;

/**
 * A text message (type 1).
 */
public class TextMessage extends IMMessage {
    public static final int TYPE = 1;

    private String text;

    public TextMessage() {
        setMsgType(TYPE);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
