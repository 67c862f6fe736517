/*
 * Decides whether channel code 512 can take the bean: an image share needs an image URL, a
 * non-image share with a title needs a URL, one without a title needs content, and the bean must
 * enable the channel.
 */
package com.sankuai.android.share.common.filter;

import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareRequest;

/**
 * 文件分享类型判断.
 *
 */
public class FileShareFilter implements ShareFilter {

    ShareBaseBean bean;

    public FileShareFilter(ShareBaseBean bean) {
        this.bean = bean;
    }

    @Override
    public boolean accept(ShareRequest request) {
        boolean disabled = false;
        if (request != null && request.getChannelCode() == 512) {

            // 文件分享
            if (bean == null) {
                disabled = true;
            } else if (TextUtils.isEmpty(bean.getTitle())
                    && !bean.isImageShare()
                    && TextUtils.isEmpty(bean.getContent())) {
                disabled = true;
            } else if (!TextUtils.isEmpty(bean.getTitle())
                    && TextUtils.isEmpty(bean.getUrl())
                    && !bean.isImageShare()) {
                // Example: title "A", empty URL, content "B" and not an image share is disabled
                // here, even though content is present.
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
