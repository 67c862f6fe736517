package com.sankuai.xm.im.vcard;

import java.util.ArrayList;
import java.util.List;

/**
 * A request for the cards of one or more users or groups: the ids, the card type (1 user, 2 group,
 * 3 pub), the channel, and how old (ms) a card kept from an earlier answer may be to answer again;
 * 0 always asks the server.
 */
public class VCardRequest {
    private final List<Long> ids;
    private final short type;
    private final short channel;
    private final long expire;
    private String uuid;
    private String sid;

    private VCardRequest(List<Long> ids, short type, short channel, long expire) {
        this.ids = ids;
        this.type = type;
        this.channel = channel;
        this.expire = expire;
    }

    public static VCardRequest create(long id, short type, short channel, String uuid, short cardType, long expire) {
        List<Long> ids = new ArrayList<>();
        ids.add(id);
        VCardRequest request = new VCardRequest(ids, cardType != 0 ? cardType : type, channel, expire);
        request.uuid = uuid;
        return request;
    }

    public static VCardRequest createBatch(List<Long> ids, short type, short channel, long expire) {
        return new VCardRequest(ids == null ? new ArrayList<Long>() : new ArrayList<>(ids), type, channel, expire);
    }

    public List<Long> getIds() {
        return ids;
    }

    public short getType() {
        return type;
    }

    public short getChannel() {
        return channel;
    }

    public long getExpire() {
        return expire;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
