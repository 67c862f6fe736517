/*
 * Disables channel codes 128 and 256 unless AppInstallChecker.isWeixinInstalled and
 * PosterSupportChecker.isWeixinSupported both return true for the held context.
 */
package com.sankuai.android.share.common.filter;

import android.content.Context;

import com.sankuai.android.share.bean.ShareRequest;
import com.sankuai.android.share.common.poster.PosterSupportChecker;
import com.sankuai.android.share.helper.AppInstallChecker;

/**
 * 朋友圈&微信分享.
 * <p/>
 * 包含分享类型：微信|微信朋友圈
 */
public class InstalledAppFilter implements ShareFilter {

    Context context;

    public InstalledAppFilter(Context context) {
        this.context = context;
    }

    @Override
    public boolean accept(ShareRequest request) {
        boolean disabled = false;
        if (request == null) {
            disabled = true;
        } else if (request.getChannelCode() == 128
                || request.getChannelCode() == 256) {
            // The result is assigned straight from the negated pair of checks; a null request is
            // disabled, and other codes stay available.
            disabled = !AppInstallChecker.isWeixinInstalled(context)
                    || !PosterSupportChecker.isWeixinSupported(context);
        }
        return disabled;
    }
}
