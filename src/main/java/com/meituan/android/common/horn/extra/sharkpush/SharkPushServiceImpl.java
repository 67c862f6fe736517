/*
 * Adapts HornConfig's push API to ISharkPushService: init delegates setup, and registerPush wraps
 * the caller's listener in a StorageEditor that forwards received bytes and errors.
 */
package com.meituan.android.common.horn.extra.sharkpush;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dianping.sharkpush.HornConfig;
import com.dianping.sharkpush.MetricsStorage;

public class SharkPushServiceImpl implements ISharkPushService {

    @Override
    public void init(@NonNull Context context) {
        HornConfig.init();
    }

    @Override
    public int registerPush(final String key, final ISharkPushListener sharkPushListener) {
        // Returns HornConfig's int result unchanged; a null listener is allowed and its callbacks
        // are simply dropped.
        return HornConfig.registerPush(key, new MetricsStorage.StorageEditor() {
            @Override
            public void onReceive(String key, byte[] bytes) {
                if (sharkPushListener != null) {
                    sharkPushListener.onReceive(key, bytes);
                }
            }

            public void onError(String key, int statusCode, String errorMsg) {
                if (sharkPushListener != null) {
                    sharkPushListener.onError(key, statusCode, errorMsg);
                }
            }
        });
    }
}
