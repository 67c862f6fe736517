/*
 * Disables channel code 4096 when the bean is missing, its deep link is empty, or the bean
 * disables that channel; a null request or any other code is left available.
 */
package com.sankuai.android.share.common.filter;

import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareRequest;

/**
 * deepLink 为空时不可用.
 */
public class DeepLinkFilter implements ShareFilter {

    ShareBaseBean bean;

    public DeepLinkFilter(ShareBaseBean bean) {
        this.bean = bean;
    }

    @Override
    public boolean accept(ShareRequest request) {
        boolean disabled = false;
        // The checks run in order and the first match wins, so an empty deep link disables the
        // channel before the bean's channel flag is read.
        if (request != null && request.getChannelCode() == 4096) {
            if (bean == null) {
                disabled = true;
            } else if (TextUtils.isEmpty(bean.getDeepLink())) {
                disabled = true;
            } else if (!bean.isChannelEnabled(request.getChannelCode())) {
                disabled = true;
            }
        }
        return disabled;
    }
}
