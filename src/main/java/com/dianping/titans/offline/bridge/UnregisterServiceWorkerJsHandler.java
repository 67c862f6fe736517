/*
 * Handles a JS bridge call by reading the "scope" argument, asking the offline package manager to
 * unregister that service worker, then calling back to the page.
 */
package com.dianping.titans.offline.bridge;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titans.offline.OfflinePackageManager;

public class UnregisterServiceWorkerJsHandler extends BaseJsHandler {

    @Override
    public void exec() {
        String scope = jsBean().argsJson.optString("scope");
        OfflinePackageManager.getInstance().unregisterServiceWorker(scope);
        jsCallback();
    }
}
