package com.facebook.react.common;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;

/**
 * The storage channel React pages and the dev settings keep their values in.
 */
public class StorageProvider {
    private static final String CHANNEL = "mrn_rn_storage";

    public static CIPStorageCenter getStorage(Context context) {
        return CIPStorageCenter.instance(context.getApplicationContext(), CHANNEL);
    }
}
