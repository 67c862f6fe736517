/*
 * Decides whether channel code 128 can take the bean, rejecting a bean with no title, image URL or
 * content, an image share without an image URL, and any bean that disables the channel.
 */
package com.sankuai.android.share.common.filter;

import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareRequest;

/**
 * 文本分享类型判断.
 */
public class TextOnlyFilter implements ShareFilter {

    ShareBaseBean bean;

    public TextOnlyFilter(ShareBaseBean bean) {
        this.bean = bean;
    }

    @Override
    public boolean accept(ShareRequest request) {
        boolean disabled = false;
        if (request != null
                && request.getChannelCode() == 128) {
            if (bean == null) {
                disabled = true;
            } else if (TextUtils.isEmpty(bean.getTitle())
                    && TextUtils.isEmpty(bean.getImageUrl())
                    && TextUtils.isEmpty(bean.getContent())) {
                disabled = true;
            } else if (!TextUtils.isEmpty(bean.getTitle())
                    && TextUtils.isEmpty(bean.getUrl())
                    && TextUtils.isEmpty(bean.getContent())
                    && !bean.isImageShare()) {
                // A titled non-image share needs a URL or content; example: title "A", empty URL
                // and content "B" passes this branch, but with empty content as well it lands
                // here.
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
