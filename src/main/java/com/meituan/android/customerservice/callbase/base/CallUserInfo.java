/*
 * Holds the signed-in caller's user id and channel as immutable values; CallManagerImpl.connect
 * builds one from CallParams before handing it to the SDK.
 */
package com.meituan.android.customerservice.callbase.base;

/**
 * The signed-in caller of the call SDK.
 */
public class CallUserInfo {

    private final String uid;
    private final short channelId;

    public CallUserInfo(String uid, short channelId) {
        this.uid = uid;
        this.channelId = channelId;
    }

    public String getUid() {
        return uid;
    }

    public short getChannelId() {
        return channelId;
    }
}
