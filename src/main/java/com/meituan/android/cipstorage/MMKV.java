package com.meituan.android.cipstorage;

/**
 * The key/value engine under the storage, seen under its shortened member names: a() prepares
 * the directory the key/value files live in and tells whether it is usable; a(boolean) switches
 * its error monitoring; a(file) gives a stored file's times.
 */
final class MMKV {

    static volatile boolean monitoring;

    private MMKV() {
    }

    static boolean a() {
        java.io.File dir = PathResolver.kvDir();
        return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
    }

    static void a(boolean enabled) {
        monitoring = enabled;
    }

    static FileInfo a(java.io.File file) {
        return new FileInfo(file);
    }
}
