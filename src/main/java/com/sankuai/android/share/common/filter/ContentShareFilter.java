/*
 * Marks channel code 2048 as unavailable when the bean is missing, when its title, URL and content
 * are all empty, or when the bean disables that channel; every other channel code passes as
 * available.
 */
package com.sankuai.android.share.common.filter;

import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareRequest;

/**
 * 分享内容非法判断.
 */
public class ContentShareFilter implements ShareFilter {

    ShareBaseBean bean;

    public ContentShareFilter(ShareBaseBean bean) {
        this.bean = bean;
    }

    @Override
    public boolean accept(ShareRequest request) {
        // True means disabled, following the ShareFilter contract; a null request counts as
        // available here.
        boolean disabled = false;
        if (request != null && request.getChannelCode() == 2048) {
            if (bean == null) {
                disabled = true;
            } else if (TextUtils.isEmpty(bean.getTitle()) && TextUtils.isEmpty(bean.getUrl())
                    && TextUtils.isEmpty(bean.getContent())) {
                disabled = true;
            } else if (!bean.isChannelEnabled(request.getChannelCode())) {
                disabled = true;
            }
        }
        return disabled;
    }
}
