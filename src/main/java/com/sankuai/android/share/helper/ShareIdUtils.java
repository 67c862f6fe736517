/*
 * Picks the share and alternate identifiers from a bean, and substitutes fallback values when the
 * bean or its field is missing.
 */
package com.sankuai.android.share.helper;

import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;

public class ShareIdUtils {
    public static String getShareId(ShareBaseBean shareBaseBean) {
        String shareId = "-999";
        if (shareBaseBean == null || TextUtils.isEmpty(shareBaseBean.getShareId())) {
            // The fallback replaces -999 only when it is non-empty, so a null bean can still yield
            // -999.
            String fallbackId = PosterLayoutHelper.getFallbackId(null);
            if (!TextUtils.isEmpty(fallbackId)) {
                shareId = fallbackId;
            }
            return shareId;
        }
        return shareBaseBean.getShareId();
    }

    public static String getAlternateId(ShareBaseBean shareBaseBean) {
        return (shareBaseBean == null || TextUtils.isEmpty(shareBaseBean.getAlternateId())) ? "-999" : shareBaseBean.getAlternateId();
    }
}
