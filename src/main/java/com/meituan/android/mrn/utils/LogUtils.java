package com.meituan.android.mrn.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.Writer;

/**
 * The container's log lines, and copying a logcat tag into a file.
 */
public class LogUtils {
    private static final String TAG = "MRN";

    /**
     * Told of each copied line; copying ends when shouldContinue returns false.
     */
    public interface LogcatCallback {
        boolean shouldContinue(String log);

        void onFinish();

        void onError(Throwable error);
    }

    public static void log(String tag, String msg) {
        Log.d(TextUtils.isEmpty(tag) ? TAG : tag, msg == null ? "null" : msg);
    }

    /**
     * Copies logcat lines of tag (at level, e.g. "V"; all levels when null) into file until the
     * callback stops it or logcat ends.
     */
    public static void dumpLogcat(String tag, String level, File file, LogcatCallback callback) {
        Process process = null;
        try {
            String filter = tag + ":" + (TextUtils.isEmpty(level) ? "V" : level);
            process = new ProcessBuilder("logcat", "-v", "time", "-s", filter).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                 Writer writer = new FileWriter(file, true)) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (callback != null && !callback.shouldContinue(line)) {
                        break;
                    }
                    writer.write(line);
                    writer.write('\n');
                    writer.flush();
                }
            }
            if (callback != null) {
                callback.onFinish();
            }
        } catch (Throwable e) {
            if (callback != null) {
                callback.onError(e);
            }
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
