/*
 * Carries a response or an error with the context, channel, extras map, listener and bean for
 * poster handling; the constructor fills only response and error, leaving the other fields null.
 */
package com.sankuai.android.share.common.result;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.callback.ShareChannels;
import com.sankuai.android.share.callback.ShareListener;
import com.sankuai.meituan.retrofit2.Response;

import java.util.Map;

public class PosterResult<T> extends ApiResult {

    public Context context;
    public ShareChannels.Channel channel;
    public Map<Object, Object> extras;
    public ShareListener target;
    public ShareBaseBean bean;

    public PosterResult(Response<T> response, Throwable error) {
        this.response = response;
        this.error = error;
    }

}
