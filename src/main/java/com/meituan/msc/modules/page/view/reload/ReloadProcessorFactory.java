/*
 * Chooses the reload strategy: native-rendered pages get NativeReloadProcessor and all others
 * WebViewReloadProcessor, while a null wrapper yields null.
 */
package com.meituan.msc.modules.page.view.reload;

import com.meituan.msc.modules.page.view.PageViewWrapper;

public class ReloadProcessorFactory {
    public static ReloadProcessor create(PageViewWrapper wrapper) {
        if (wrapper == null) {
            return null;
        }
        if (wrapper.getRenderer().isNativeRender()) {
            return new NativeReloadProcessor(wrapper);
        }
        return new WebViewReloadProcessor(wrapper);
    }
}
