/*
 * Decides whether channel code 1024 can take the bean; unlike the other bean filters, it checks
 * the bean's channel flag before any content.
 */
package com.sankuai.android.share.common.filter;

import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareRequest;

/**
 * 链接复制.
 */
public class LinkCopyFilter implements ShareFilter {

    ShareBaseBean bean;

    public LinkCopyFilter(ShareBaseBean bean) {
        this.bean = bean;
    }

    @Override
    public boolean accept(ShareRequest request) {
        boolean disabled = false;
        if (request != null && request.getChannelCode() == 1024) {
            if (bean == null) {
                disabled = true;
            } else if (!bean.isChannelEnabled(request.getChannelCode())) {
                disabled = true;
            } else if (bean.isImageShare() && !TextUtils.isEmpty(bean.getImageUrl())) {
                // An image share with an image URL is available even with no content or URL,
                // because taking this branch skips the empty-text check below.
                disabled = false;
            } else if (TextUtils.isEmpty(bean.getContent())
                    && TextUtils.isEmpty(bean.getUrl())) {
                disabled = true;
            }
        }
        return disabled;
    }
}
