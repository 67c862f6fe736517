package com.sankuai.xm.imui.common.entity;

/**
 * An @-mention to insert into the message being written: the mentioned users' uids and the name
 * shown for them.
 */
public class AtInfo {
    private final long[] uids;
    private final String name;

    public AtInfo(long uid, String name) {
        this(new long[]{uid}, name);
    }

    public AtInfo(long[] uids, String name) {
        this.uids = uids == null ? new long[0] : uids;
        this.name = name;
    }

    public long[] getUids() {
        return uids;
    }

    public String getName() {
        return name;
    }
}
