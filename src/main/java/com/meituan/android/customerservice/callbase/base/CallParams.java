package com.meituan.android.customerservice.callbase.base;

/**
 * Who makes calls: the user, the app and the channel the calls go out on.
 */
public class CallParams {

    private final String uid;
    private final short appId;
    private final short channelId;

    public CallParams(String uid, short appId, short channelId) {
        this.uid = uid;
        this.appId = appId;
        this.channelId = channelId;
    }

    public String getUid() {
        return uid;
    }

    public short getAppId() {
        return appId;
    }

    public short getChannelId() {
        return channelId;
    }
}
