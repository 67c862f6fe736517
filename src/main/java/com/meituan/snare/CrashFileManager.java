/*
 * Builds the paths of a crash's files from a per-type UUID and first-use time kept in memory, so
 * the record and the stage file of one crash type in this process share one id. The record goes
 * into the directory of the k store, which is opened from the app context on first need if init
 * has not set it. Stage and FD files go into a sibling "stage" directory. Listing, type matching
 * and deletion work on those same names.
 */
package com.meituan.snare;

import com.meituan.android.common.metricx.helpers.ContextProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Names the files of a crash: the record in the tombstone store (one per crash type and process,
 * named "<time>-<type>-<uuid>.crash" so the store lists them oldest first), the stage trail next
 * to it and the last FD dump.
 */
class CrashFileManager {

    private static final CrashFileManager INSTANCE = new CrashFileManager();

    private final Map<String, String> uuids = new HashMap<>();
    private final Map<String, Long> times = new HashMap<>();

    static CrashFileManager getInstance() {
        return INSTANCE;
    }

    private File crashDir() {
        File dir = k.a().dir();
        if (dir == null) {
            k.a().a(ContextProvider.getInstance().getContext());
            dir = k.a().dir();
        }
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    private File sideDir() {
        File dir = new File(crashDir().getParentFile(), "stage");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    synchronized String getCrashUuid(String type) {
        String uuid = uuids.get(type);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            uuids.put(type, uuid);
            // The time is taken together with the UUID, so repeated calls give the same file name
            // for the type.
            times.put(type, System.currentTimeMillis());
        }
        return uuid;
    }

    synchronized String getCrashFilePath(String type) {
        String uuid = getCrashUuid(type);
        return new File(crashDir(), times.get(type) + "-" + type + "-" + uuid + ".crash").getAbsolutePath();
    }

    synchronized String getStageFilePath(String type) {
        return new File(sideDir(), type + "-" + getCrashUuid(type) + ".stage").getAbsolutePath();
    }

    String getFdInfoFilePath() {
        return new File(sideDir(), "fd_info.txt").getAbsolutePath();
    }

    File[] listCrashFiles() {
        return crashDir().listFiles();
    }

    boolean isFileOfType(String type, String path) {
        // The type is matched between dashes: "Java-crash" matches "123-Java-crash-<uuid>.crash".
        return path != null && new File(path).getName().contains("-" + type + "-");
    }

    void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
