package com.meituan.msc.common.lib;

import java.util.Map;

/**
 * Told when a page's WebView render process died, with what is known about it; implementations
 * are found through ServiceLoader.
 */
public interface IWebViewRenderProcessGone {
    void onRenderProcessGone(ContainerType containerType, Map<String, Object> renderProcessInfo);
}
