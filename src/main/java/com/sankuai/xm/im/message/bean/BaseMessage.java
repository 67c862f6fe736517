package com.sankuai.xm.im.message.bean;

import java.io.Serializable;

/**
 * What every message of the IM SDK names: its uuid, server id, type and the category of its chat.
 */
public abstract class BaseMessage implements Serializable {

    public abstract String getMsgUuid();

    public abstract long getMsgId();

    public abstract int getMsgType();

    public abstract int getCategory();
}
