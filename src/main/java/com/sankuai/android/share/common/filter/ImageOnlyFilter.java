/*
 * Decides whether channel code 2 can take the bean: an image share needs an image URL, a non-image
 * share needs both a title and a URL, and the bean must enable the channel.
 */
package com.sankuai.android.share.common.filter;

import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareRequest;

/**
 * 图片分享类型判断.
 */
public class ImageOnlyFilter implements ShareFilter {

    ShareBaseBean bean;

    public ImageOnlyFilter(ShareBaseBean bean) {
        this.bean = bean;
    }

    @Override
    public boolean accept(ShareRequest request) {
        boolean disabled = false;
        if (request != null && request.getChannelCode() == 2) {
            //图片分享
            if (bean == null) {
                disabled = true;
            } else if (TextUtils.isEmpty(bean.getTitle())
                    && !bean.isImageShare()) {
                // Content does not make up for a missing title here: empty title, content "B" and
                // no image share is still disabled.
                disabled = true;
            } else if (!TextUtils.isEmpty(bean.getTitle())
                    && TextUtils.isEmpty(bean.getUrl())
                    && !bean.isImageShare()) {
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
