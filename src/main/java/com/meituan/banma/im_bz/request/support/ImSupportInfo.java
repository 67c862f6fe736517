/*
 * Response bean for the support-info call, extending ImApiResponse. SupportInfoRequest overwrites
 * updateTime with synced time in seconds before caching it.
 */
package com.meituan.banma.im_bz.request.support;

import com.meituan.banma.im_bz.request.base.ImApiResponse;

public class ImSupportInfo extends ImApiResponse {

    public int isSupportIm;
    public int chatState;
    public String exceptionMsg;
    public String chatStatusMsg;

    public int supportSendLocation;

    public long updateTime;

    public int cacheTime;

    public long peerUid;

    public int channel;

    public long chatId;

    public int appId;

    public int chatType;

}
