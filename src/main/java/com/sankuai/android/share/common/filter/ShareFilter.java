/*
 * Declares the single check that each channel filter implements, where true means disabled.
 */
package com.sankuai.android.share.common.filter;

import com.sankuai.android.share.bean.ShareRequest;

public interface ShareFilter {

    /**
     * 返回 true 表示该渠道不可用.
     */
    boolean accept(ShareRequest request);
}
