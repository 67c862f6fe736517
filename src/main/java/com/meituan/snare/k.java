package com.meituan.snare;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The store of pending crash records, seen under its shortened name: a() is the instance, e() the
 * pending records oldest first, a(q) drops one. A record file holds the tombstone header, the crash
 * log, a separator line and then key and value lines in turn.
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

    /**
     * Writes a new record and returns it; null when the store has no directory or cannot write.
     */
    public synchronized q a(String log, Map<String, String> entries) {
        File d = dir;
        if (d == null || (!d.isDirectory() && !d.mkdirs())) {
            return null;
        }
        File file = new File(d, System.currentTimeMillis() + "-" + UUID.randomUUID() + ".crash");
        StringBuilder text = new StringBuilder();
        text.append(HEADER).append('\n').append(log);
        if (!log.endsWith("\n")) {
            text.append('\n');
        }
        text.append(SEPARATOR).append('\n');
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            text.append(entry.getKey()).append('\n').append(String.valueOf(entry.getValue()).replace('\n', ' ')).append('\n');
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            file.delete();
            return null;
        } finally {
            close(out);
        }
        return new q(file, log, new LinkedHashMap<>(entries));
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
                String[] lines = body.substring(sep + SEPARATOR.length() + 1).split("\n", -1);
                for (int i = 0; i + 1 < lines.length; i += 2) {
                    entries.put(lines[i], lines[i + 1]);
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
