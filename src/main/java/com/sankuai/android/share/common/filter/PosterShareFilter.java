/*
 * Disables channel code 8192 unless the bean supports poster channels, has a poster config and
 * enables the channel, and ShareSettings reports "share_poster_channel_enable" as on.
 */
package com.sankuai.android.share.common.filter;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareRequest;
import com.sankuai.android.share.common.poster.ShareSettings;

/**
 * 海报生成判断.
 */
public class PosterShareFilter implements ShareFilter {

    private final ShareBaseBean bean;

    public PosterShareFilter(ShareBaseBean bean) {
        this.bean = bean;
    }

    @Override
    public boolean accept(ShareRequest request) {
        boolean disabled = false;
        // Any one failed condition disables the channel; the || chain stops at the first failure,
        // so ShareSettings is read only when every bean check passes.
        if (request != null && request.getChannelCode() == 8192) {
            if (bean == null) {
                disabled = true;
            } else if (!bean.isPosterChannelSupported()
                    || bean.getPosterConfig() == null
                    || !bean.isChannelEnabled(request.getChannelCode())
                    || !ShareSettings.isEnabled("share_poster_channel_enable")) {
                disabled = true;
            }
        }
        return disabled;
    }
}
