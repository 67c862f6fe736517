package com.sankuai.xm.im.vcard;

/**
 * Which card to load: the id of a user or group, its type (1 user, 2 group, 3 pub) and the
 * channel.
 */
public class VCardQuery {
    private final long id;
    private final int type;
    private final short channel;

    private VCardQuery(long id, int type, short channel) {
        this.id = id;
        this.type = type;
        this.channel = channel;
    }

    public static VCardQuery create(long id, int type, short channel) {
        return new VCardQuery(id, type, channel);
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public short getChannel() {
        return channel;
    }
}
