package com.sankuai.common.utils;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement for the common-utils JSON file store (outside library): each key is a relative path
 * of a text file under the app's files dir, or the absolute path of one.
 */
public class JsonStorage {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private static File fileOf(Context context, String key) {
        if (new File(key).isAbsolute()) {
            return new File(key);
        }
        return new File(new File(context.getFilesDir(), "jsonstorage"), key);
    }

    public static String loadJsonSync(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        return FileUtils.readFile(fileOf(context, key));
    }

    public static boolean saveJsonSync(Context context, String key, String json) {
        if (context == null || key == null) {
            return false;
        }
        synchronized (JsonStorage.class) {
            return FileUtils.writeFile(fileOf(context, key), json, false);
        }
    }

    public static void saveJsonAsync(final Context context, final String key, final String json) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                saveJsonSync(context, key, json);
            }
        });
    }
}
