package com.meituan.android.cipstorage;

/**
 * The key/value engine under the storage: prepareDir() prepares the directory the key/value
 * files live in and tells whether it is usable; setMonitoring(boolean) switches its error
 * monitoring; getFileInfo(file) gives a stored file's times.
 */
final class MMKV {

    static volatile boolean monitoring;

    private MMKV() {
    }

    static boolean prepareDir() {
        java.io.File dir = PathResolver.kvDir();
        return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
    }

    static void setMonitoring(boolean enabled) {
        monitoring = enabled;
    }

    static FileInfo getFileInfo(java.io.File file) {
        return new FileInfo(file);
    }
}
