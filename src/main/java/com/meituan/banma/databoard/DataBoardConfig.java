/*
 * Opens the "databoard" cache and reads the backup flag from it once, during init. isBackupEnabled
 * returns true before init; after init it is true only when the stored int is 1, or when no int is
 * stored, since the default is 1.
 */
package com.meituan.banma.databoard;

import android.content.Context;

import com.meituan.banma.base.common.cache.Cache;
import com.meituan.banma.base.common.cache.CacheFactory;

public class DataBoardConfig {
    private static Cache store;
    private static boolean backupEnabled = true;

    static void init(Context context) {
        store = CacheFactory.create(context, "databoard");
        backupEnabled = loadBackupFlag();
    }

    private static Cache getStore() {
        return store;
    }

    private static boolean loadBackupFlag() {
        Cache store = getStore();
        // Any stored value other than 1, such as 0 or 2, turns backup off.
        int flag = store.getInt("is_back_up_storage_enable", 1);
        return flag == 1;
    }

    public static boolean isBackupEnabled() {
        return backupEnabled;
    }
}
