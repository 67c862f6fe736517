/*
 * Carries a response or an error together with the context, channel, listener and bean of a share.
 */
package com.sankuai.android.share.common.result;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.callback.ShareChannels;
import com.sankuai.android.share.callback.ShareListener;
import com.sankuai.meituan.retrofit2.Response;

public class ShareResultDetail<T> extends ApiResult {

    public Context context;
    public ShareChannels.Channel channel;
    public ShareListener target;
    public ShareBaseBean bean;

    /**
     * Sets only response and error; the other public fields start null and must be assigned before
     * they are read.
     */
    public ShareResultDetail(Response<T> response, Throwable error) {
        this.response = response;
        this.error = error;
    }
}
