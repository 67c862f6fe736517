/*
 * Disables channel codes 512 and 2 unless AppInstallChecker.isQqInstalled and
 * PosterSupportChecker.isQqSupported both return true for the held context; other codes stay
 * available.
 */
package com.sankuai.android.share.common.filter;

import android.content.Context;

import com.sankuai.android.share.bean.ShareRequest;
import com.sankuai.android.share.common.poster.PosterSupportChecker;
import com.sankuai.android.share.helper.AppInstallChecker;

/**
 * QQ 未安装或不支持时不可用.
 */
public class ContextAvailabilityFilter implements ShareFilter {

    Context context;

    public ContextAvailabilityFilter(Context context) {
        this.context = context;
    }

    @Override
    public boolean accept(ShareRequest request) {
        boolean disabled = false;
        // Unlike the bean-based filters, a null request yields true (disabled) here.
        if (request == null) {
            disabled = true;
        } else if (request.getChannelCode() == 512 || request.getChannelCode() == 2) {
            if (!AppInstallChecker.isQqInstalled(context) || !PosterSupportChecker.isQqSupported(context)) {
                disabled = true;
            }
        }
        return disabled;
    }
}
