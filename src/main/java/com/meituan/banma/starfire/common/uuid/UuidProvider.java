/*
 * Keeps one UUID in a static field. It takes the value from PrefsStore when one is stored, and
 * otherwise requests it from the GetUUID client.
 */
package com.meituan.banma.starfire.common.uuid;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.utility.PrefsStore;
import com.meituan.uuid.GetUUID;
import com.meituan.uuid.UUIDListener;

/**
 * 获取UUID，优先从本地存储读取。
 */

public class UuidProvider {
    private static String TAG = "UUIDProvider";
    private static String uuid;

    public static void init(Context context) {
        loadUuid(context);
    }

    private static void loadUuid(Context context) {
        uuid= PrefsStore.getAppUuid();
        if(!TextUtils.isEmpty(uuid)){
            Logger.info(TAG, "get uuid from sp. uuid = "+uuid);
            return;
        }
        // The listener is registered before the synchronous getUUID call. The first non-empty
        // value it is notified with replaces the field and is saved to prefs, and the listener
        // then removes itself. The value that getUUID returns directly is kept in the field but
        // not saved. Any Throwable is only logged.
        try {
            final GetUUID client = GetUUID.getInstance();
            client.registerUUIDListener(new UUIDListener() {
                @Override
                public void notify(Context context, String s) {
                    Logger.info(TAG, "notify uuid = "+s);
                    if (!TextUtils.isEmpty(s)) {
                        Logger.info(TAG, "get uuid success uuid = "+s);
                        client.unregisterUUIDListener(this);
                        uuid=s;
                        PrefsStore.setAppUuid(uuid);
                    }
                }
            });
            uuid = client.getUUID(context);
        } catch (Throwable e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Falls back to prefs while the field is empty, so a value saved later by the listener is
     * still found; the result can still be empty.
     */
    public static String getUuid() {
        if(TextUtils.isEmpty(uuid)){
            uuid= PrefsStore.getAppUuid();
        }
        return uuid;
    }

}
