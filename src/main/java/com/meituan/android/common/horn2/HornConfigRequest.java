/*
 * Wraps one request for a controller and carries options set by chained builder calls. Creating it
 * marks the controller as requesting, and markRequestDone clears the flag, which is when a lost
 * callback can be reported.
 */
package com.meituan.android.common.horn2;

import android.support.annotation.NonNull;

class HornConfigRequest {
    public static final String SOURCE_CACHE = "cache";

    @NonNull
    public final HornConfigController configController;
    public boolean shouldCallbackWhenNotModified;
    public String source;
    /**
     * Defaults to true; withoutCheckIntercept turns it off.
     */
    public boolean shouldCheckIntercept = true;

    public HornConfigRequest(@NonNull HornConfigController configController) {
        this.configController = configController;
        configController.setRequesting(true);
    }

    public HornConfigRequest callbackWhenNotModified() {
        shouldCallbackWhenNotModified = true;
        return this;
    }

    public HornConfigRequest withSource(String source) {
        this.source = source;
        return this;
    }

    public HornConfigRequest withoutCheckIntercept() {
        shouldCheckIntercept = false;
        return this;
    }

    public void markRequestDone() {
        configController.setRequesting(false);
    }

    /**
     * Cache-only only when the source is exactly "cache"; a null source is not.
     */
    public boolean isOnlyCache() {
        return SOURCE_CACHE.equals(source);
    }
}
