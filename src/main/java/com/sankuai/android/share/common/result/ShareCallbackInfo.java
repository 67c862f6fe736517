/*
 * Groups what a share outcome report needs: the listener to notify, the channel, the bean, the
 * result status and an error from the tauth library's UiError type.
 */
package com.sankuai.android.share.common.result;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.callback.ShareChannels;
import com.sankuai.android.share.callback.ShareListener;
import com.tencent.tauth.UiError;

public class ShareCallbackInfo {
    public ShareListener target;
    public ShareChannels.Channel channel;
    public ShareBaseBean bean;
    public UiError uiError;
    public ShareListener.ShareResult status;
}
