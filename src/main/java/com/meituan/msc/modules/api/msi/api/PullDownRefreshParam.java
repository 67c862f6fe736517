package com.meituan.msc.modules.api.msi.api;

import com.meituan.msi.annotations.MsiSupport;

/**
 * What JS gets when the user pulls a page down to refresh it: the page pulled.
 */
@MsiSupport
public class PullDownRefreshParam {
    public int pageId;
}
