/*
 * Request body for preloadMSCBiz, in which appId is required and the other two fields are
 * optional.
 */
package com.meituan.msc.modules.api.msi.preload;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class PreloadParam {
    @MsiParamChecker(required = true)
    String appId;

    String targetPath;

    boolean preloadWebView;
}
