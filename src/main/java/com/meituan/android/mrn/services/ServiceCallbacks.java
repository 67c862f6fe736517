package com.meituan.android.mrn.services;

import com.facebook.react.bridge.Callback;

/**
 * Callbacks of calls made to the container's services from outside a React page.
 */
public class ServiceCallbacks {

    /**
     * A pending call: the function to answer and the id the caller matches the answer with.
     */
    public static class ServiceCallback {
        public Callback callback;
        public String callbackId;

        public ServiceCallback(Callback callback, String callbackId) {
            this.callback = callback;
            this.callbackId = callbackId;
        }
    }
}
