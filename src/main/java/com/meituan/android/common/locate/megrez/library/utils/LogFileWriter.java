package com.meituan.android.common.locate.megrez.library.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends the engine's debug log, one timestamped line a message, to megrez_debug.log in the
 * directory the engine gives; the file starts over once it passes 1 MB. Writes nothing while
 * disabled or before a directory is set.
 */
public class LogFileWriter {

    private static final long MAX_SIZE = 1024 * 1024;
    private static volatile boolean sEnabled;
    private static volatile File sFile;

    public static void setDir(File dir) {
        if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
            sFile = new File(dir, "megrez_debug.log");
        }
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static synchronized void write(String msg) {
        File file = sFile;
        if (!sEnabled || file == null) {
            return;
        }
        boolean append = file.length() < MAX_SIZE;
        try (Writer writer = new FileWriter(file, append)) {
            writer.write(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()));
            writer.write(' ');
            writer.write(msg);
            writer.write('\n');
        } catch (IOException ignore) {
        }
    }
}
