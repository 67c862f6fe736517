/*
 * Clears every shared-preferences file in the app's data directory whose name starts with
 * msi_storage_, keeping the files themselves. It uses the context MSI was initialized with, and
 * does nothing while MSI has no context.
 */
package com.meituan.banma.starfire.msi.session;

import android.content.Context;

import com.meituan.msi.MsiContext;

import java.io.File;

/**
 * 退出登录时清除各小程序经 MSI 存储（setStorage）保存的数据（偏好文件 msi_storage_*），避免下一个账号读到上一个账号的数据。
 */
public class MsiSessionCleaner {

    static final String STORAGE_PREFIX = "msi_storage_";

    public static void clear() {
        Context context = MsiContext.getContext();
        if (context == null) {
            return;
        }
        // list() returns null when the directory can't be read, and that case is treated as no
        // files.
        String[] files = new File(context.getApplicationInfo().dataDir, "shared_prefs").list();
        for (String file : files == null ? new String[0] : files) {
            if (file.startsWith(STORAGE_PREFIX) && file.endsWith(".xml")) {
                // The preferences name is the file name without ".xml", so msi_storage_abc.xml
                // becomes msi_storage_abc. apply() writes the cleared state asynchronously.
                context.getSharedPreferences(file.substring(0, file.length() - 4), Context.MODE_PRIVATE).edit().clear().apply();
            }
        }
    }
}
