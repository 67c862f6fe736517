package com.meituan.snare;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The store of pending crash records, seen under its shortened name: a() is the instance, e() the
 * pending records oldest first, a(q) drops one. JavaCrashHandler writes the records: the tombstone
 * header, the crash log, and then blocks of key and value lines, each after a separator line.
 */
public class k {

    private static final String HEADER = "****************Tombstone****************";
    private static final String SEPARATOR = "--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---";
    private static final k INSTANCE = new k();

    private volatile File dir;

    public static k a() {
        return INSTANCE;
    }

    /**
     * Sets the directory the records live in, under the app's files dir.
     */
    public void a(Context context) {
        dir = new File(context.getFilesDir(), "snare/tombstones");
    }

    File dir() {
        return dir;
    }

    public synchronized List<q> e() {
        List<q> list = new ArrayList<>();
        File d = dir;
        File[] files = d == null ? null : d.listFiles();
        if (files == null) {
            return list;
        }
        Arrays.sort(files);
        for (File file : files) {
            q record = read(file);
            if (record != null) {
                list.add(record);
            }
        }
        return list;
    }

    public synchronized void a(q record) {
        if (record != null) {
            record.file.delete();
        }
    }

    private static q read(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            String text = new String(bytes.toByteArray(), "UTF-8");
            if (!text.startsWith(HEADER + "\n")) {
                return null;
            }
            String body = text.substring(HEADER.length() + 1);
            int sep = body.indexOf(SEPARATOR + "\n");
            String log = sep < 0 ? body : body.substring(0, sep);
            Map<String, String> entries = new LinkedHashMap<>();
            if (sep >= 0) {
                // Each block between separator lines is read on its own, so a block whose raw
                // sections (stacks, thread dumps) break the key and value lines leaves the next
                // block intact; the first value of a key wins.
                for (String block : body.substring(sep + SEPARATOR.length() + 1).split(SEPARATOR + "\n", -1)) {
                    String[] lines = block.split("\n", -1);
                    for (int i = 0; i + 1 < lines.length; i += 2) {
                        if (!entries.containsKey(lines[i])) {
                            entries.put(lines[i], lines[i + 1]);
                        }
                    }
                }
            }
            return new q(file, log, entries);
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
