package com.sankuai.xm.im.vcard.entity;

/**
 * The card of a user or group: its id, type, name and avatar.
 */
public class VCard {
    public long uid;
    public int type;
    public String name;
    public String avatarUrl;
}
