package com.sankuai.android.share.keymodule;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.callback.ShareChannels;
import com.sankuai.android.share.callback.ShareListener;

/**
 * One share channel: shares the bean and tells the listener the result.
 */
public abstract class BasePresenter {

    public abstract void share(Context context, ShareChannels.Channel channel, ShareBaseBean bean, ShareListener listener);
}
