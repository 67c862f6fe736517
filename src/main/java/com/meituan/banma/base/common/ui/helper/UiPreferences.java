/*
 * Wraps a DataBoardStore over the BaseUIModule cache and reads integer settings, returning -1 when
 * the key is empty, storage is missing or the key has no stored value.
 */
package com.meituan.banma.base.common.ui.helper;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.base.common.cache.Cache;
import com.meituan.banma.base.common.cache.CacheFactory;
import com.meituan.banma.databoard.DataBoardStore;

public class UiPreferences {
    private Cache storage;

    private static UiPreferences instance;

    public static UiPreferences getInstance() {
        if (instance == null) {
            instance = new UiPreferences();
        }
        return instance;
    }

    public UiPreferences() {
        init(AppContext.getContext());
    }

    public void init(Context context) {
        // Storage is created once, and later init calls keep the first store.
        if (storage == null) {
            storage = new DataBoardStore(CacheFactory.create(context, "BaseUIModule"));
        }
    }

    public int getInt(String key) {
        // Locks on the class object, the same lock any other code synchronizing on
        // UiPreferences.class uses.
        synchronized (UiPreferences.class) {
            if (TextUtils.isEmpty(key) || storage == null) {
                return -1;
            }
            return storage.getInt(key, -1);
        }
    }
}
