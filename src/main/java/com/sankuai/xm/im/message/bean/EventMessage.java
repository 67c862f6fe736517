package com.sankuai.xm.im.message.bean;

/**
 * An event message, type 11: a line of text the chat screen shows
 * in the middle of the list, such as a withdrawn message notice.
 */
public class EventMessage extends IMMessage {
    public static final int TYPE = 11;

    private String text;

    public EventMessage() {
        setMsgType(TYPE);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
