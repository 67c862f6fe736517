package com.meituan.snare;

import java.io.File;
import java.util.Map;

/**
 * One pending crash record (tombstone) kept on disk until it is reported, seen under its
 * shortened name: b() is the crash log, a(key) one of its entries ("Process name", "App version"...).
 */
public class q {

    final File file;
    private final String log;
    private final Map<String, String> entries;

    q(File file, String log, Map<String, String> entries) {
        this.file = file;
        this.log = log;
        this.entries = entries;
    }

    public String b() {
        return log;
    }

    public String a(String key) {
        return entries.get(key);
    }
}
