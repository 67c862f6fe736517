/*
 * Decides whether channel code 256 can take the bean, reading its channel-specific URL for
 * ShareChannels.Channel.WEIXIN_CIRCLE rather than the general URL. A bean with no title, image URL
 * or content is rejected, an image share needs an image URL, and the bean must enable the channel.
 */
package com.sankuai.android.share.common.filter;

import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareRequest;
import com.sankuai.android.share.callback.ShareChannels;

/**
 * url形式.
 */
public class ImageUrlFilter implements ShareFilter {

    ShareBaseBean bean;

    public ImageUrlFilter(ShareBaseBean bean) {
        this.bean = bean;
    }

    @Override
    public boolean accept(ShareRequest request) {
        boolean disabled = false;
        if (request != null && request.getChannelCode() == 256) {
            if (bean == null) {
                disabled = true;
            } else if (TextUtils.isEmpty(bean.getTitle())
                    && TextUtils.isEmpty(bean.getImageUrl())
                    && TextUtils.isEmpty(bean.getContent())) {
                disabled = true;
            } else if (!TextUtils.isEmpty(bean.getTitle())
                    && TextUtils.isEmpty(bean.getContent())
                    && TextUtils.isEmpty(bean.getChannelUrl(ShareChannels.Channel.WEIXIN_CIRCLE))
                    && !bean.isImageShare()) {
                // Example: title "A", empty content, no WEIXIN_CIRCLE URL and not an image share
                // lands here; adding either content or that URL lets this branch pass.
                disabled = true;
            } else if (bean.isImageShare()
                    && TextUtils.isEmpty(bean.getImageUrl())) {
                disabled = true;
            } else if (!bean.isChannelEnabled(request.getChannelCode())) {
                disabled = true;
            }
        }
        return disabled;
    }
}
