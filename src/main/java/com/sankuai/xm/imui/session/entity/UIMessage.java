package com.sankuai.xm.imui.session.entity;

import com.sankuai.xm.im.message.bean.IMMessage;

import java.util.Set;

/**
 * A message as the chat screen shows it: the message and its direction (1 received, 2 sent by
 * this user).
 */
public class UIMessage<T extends IMMessage> {
    public static final int DIRECTION_RECEIVED = 1;
    public static final int DIRECTION_SENT = 2;

    private final T message;
    private final int direction;
    private int groupReceiptStatus;
    private Set<Long> readMembers;
    private int unreadCount;
    private int receiptUnreadCount = -1;

    public UIMessage(T message, int direction) {
        this.message = message;
        this.direction = direction;
    }

    public T a() {
        return message;
    }

    public int g() {
        return direction;
    }

    public T getMessage() {
        return message;
    }

    public int getDirection() {
        return direction;
    }

    public T getRawMsg() {
        return message;
    }

    /** Who sent the message as the status line sees it: 2 this user, 1 someone else. */
    public int getSendState() {
        return direction;
    }

    /** Read receipt of a group message: 1 all read, 3 read by some, otherwise none read. */
    public int getGroupReceiptStatus() {
        return groupReceiptStatus;
    }

    public int getGroupReceiptState() {
        return groupReceiptStatus;
    }

    public Set<Long> getReadUsers() {
        return readMembers;
    }

    /** The members of the group who read the message. */
    public Set<Long> getReadMembers() {
        return readMembers;
    }

    /** How many of the receivers have not read the message. */
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /** Receipt of a private message: 0 read, above 0 unread, below 0 not known yet. */
    public int getReceiptUnreadCount() {
        return receiptUnreadCount;
    }
}
