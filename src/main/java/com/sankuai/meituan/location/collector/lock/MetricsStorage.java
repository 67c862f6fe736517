package com.sankuai.meituan.location.collector.lock;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Where the collector keeps its files.
 */
final class MetricsStorage {

    private MetricsStorage() {
    }

    /** The file the collector processes lock, or null when it can't be made. */
    static File getLockFile(Context context) {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "location_collector");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "process.lock");
        try {
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }
}
