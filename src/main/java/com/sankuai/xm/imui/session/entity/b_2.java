package com.sankuai.xm.imui.session.entity;

import com.sankuai.xm.im.message.bean.IMMessage;

/**
 * A message as the chat screen shows it (seen under a shortened name): the message and its
 * direction (1 received, 2 sent by this user).
 */
public class b_2<T extends IMMessage> {
    public static final int DIRECTION_RECEIVED = 1;
    public static final int DIRECTION_SENT = 2;

    private final T message;
    private final int direction;

    public b_2(T message, int direction) {
        this.message = message;
        this.direction = direction;
    }

    public T a() {
        return message;
    }

    public int g() {
        return direction;
    }
}
