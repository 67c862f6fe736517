/*
 * Reload handling for natively rendered pages that keeps the state recording and page rebuild of
 * ReloadProcessor but leaves notification, reload reporting and the finish hook empty.
 */
package com.meituan.msc.modules.page.view.reload;

import com.meituan.msc.modules.page.view.PageViewWrapper;

import java.util.HashMap;
import java.util.Map;

public class NativeReloadProcessor extends ReloadProcessor {

    public NativeReloadProcessor(PageViewWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected void notifyRenderProcessGone(Map<String, Object> reloadData) {
        // nop
    }

    @Override
    protected void reportReloadPage(HashMap<String, Object> reloadStateCopy) {
        // nop
    }

    @Override
    protected void onReloadFinished() {
        // nop
    }
}
