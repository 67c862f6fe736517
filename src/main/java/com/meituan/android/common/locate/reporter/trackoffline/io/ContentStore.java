/*
 * Chooses the file each record of one store goes into, under a directory of its own. write() keeps
 * using the current file until its record count or byte size reaches the limit; then newFile()
 * drops the oldest files and creates the next one. files() and fullFiles() give the uploader the
 * files to send. All entry points lock the store, so a listing never interleaves with switching
 * files.
 */
package com.meituan.android.common.locate.reporter.trackoffline.io;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.CipStorageInit;
import com.meituan.android.cipstorage.StorageScope;
import com.meituan.android.common.locate.util.CIPStorageCenterFileAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The files of one store (directory "trackoffline/<tag>/" of the SDK's channel), named by their
 * creation time. A record goes into the newest file while it holds fewer than
 * MAX_ITEM_NUM_IN_ONE_FILE records and SINGLE_FILE_MAX_SIZE bytes, else into a new one; beyond
 * MAX_LOCAL_RESULT_FILE_COUNT files the oldest is deleted.
 */
class ContentStore {

    private final String tag;
    private final StoreUploadConfigs configs;
    /**
     * Both start empty, so an instance's first write always opens a new file, even when the newest
     * file on disk still has room.
     */
    private File currentFile;
    private int currentCount;

    ContentStore(String tag, StoreUploadConfigs configs) {
        this.tag = tag;
        this.configs = configs;
    }

    synchronized File getDir(Context context) {
        String path = "trackoffline/" + tag + "/";
        CipStorageInit.initDirectory(context, CIPStorageCenterFileAdapter.CHANNEL, StorageScope.DEFAULT, path);
        return CIPStorageCenter.requestFilePath(context, CIPStorageCenterFileAdapter.CHANNEL, path, StorageScope.DEFAULT);
    }

    /**
     * The store's files, oldest first.
     */
    synchronized List<File> files(Context context) {
        File dir = getDir(context);
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return new ArrayList<>();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Names are zero-padded 13-digit times, so name order is creation order.
                return a.getName().compareTo(b.getName());
            }
        });
        return new ArrayList<>(Arrays.asList(files));
    }

    /**
     * Files no record goes into any more.
     */
    synchronized List<File> fullFiles(Context context) {
        List<File> files = files(context);
        // The current file is held back only while it still takes records; once full, it is listed
        // like the rest.
        if (currentFile != null && acceptsRecords(currentFile)) {
            files.remove(currentFile);
        }
        return files;
    }

    private boolean acceptsRecords(File file) {
        // Checked before writing, so the last record may push a file past SINGLE_FILE_MAX_SIZE.
        return file.exists() && currentCount < configs.MAX_ITEM_NUM_IN_ONE_FILE
                && file.length() < configs.SINGLE_FILE_MAX_SIZE;
    }

    synchronized boolean write(Context context, ContentRecorder recorder) {
        File file = currentFile;
        if (file == null || !acceptsRecords(file)) {
            file = newFile(context);
            if (file == null) {
                return false;
            }
        }
        // A failed write is not counted, yet the file made for it stays current.
        boolean written = recorder.onFileAvailable(file);
        if (written) {
            currentCount++;
        }
        return written;
    }

    private File newFile(Context context) {
        File dir = getDir(context);
        if (dir == null) {
            return null;
        }
        List<File> files = files(context);
        // With 30 files and a limit of 30, the oldest one goes, leaving 30 once the new file is
        // created; a limit of 0 or less empties the directory.
        while (files.size() >= configs.MAX_LOCAL_RESULT_FILE_COUNT && !files.isEmpty()) {
            files.remove(0).delete();
        }
        File file = new File(dir, String.format("%013d", System.currentTimeMillis()));
        // A taken name is raised by 1 ms at a time until a free one is found.
        while (file.exists()) {
            file = new File(dir, String.format("%013d", Long.parseLong(file.getName()) + 1));
        }
        try {
            // Fails when the file already exists, and the null makes write() return false.
            if (!file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            Logger.log(e);
            return null;
        }
        currentFile = file;
        currentCount = 0;
        return file;
    }
}
