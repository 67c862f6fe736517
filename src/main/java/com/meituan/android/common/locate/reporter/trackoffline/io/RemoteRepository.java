package com.meituan.android.common.locate.reporter.trackoffline.io;

import android.content.Context;

import java.io.File;
import java.util.List;

/**
 * Sends a store's files through its uploader, oldest first: a file done with is deleted, the bytes
 * sent are counted by the strategy, and a network failure ends the round (the rest wait for the
 * next one).
 */
class RemoteRepository {

    private static final String TAG = "RemoteRepository ";

    private final Context context;
    private final String tag;
    private final UploadStrategy strategy;
    private final FileUploader uploader;
    private final ContentStore store;

    RemoteRepository(Context context, String tag, UploadStrategy strategy, FileUploader uploader, ContentStore store) {
        this.context = context;
        this.tag = tag;
        this.strategy = strategy;
        this.uploader = uploader;
        this.store = store;
    }

    void uploadAll() {
        strategy.onUploadAll();
        upload(store.files(context));
    }

    void uploadLimited() {
        upload(store.fullFiles(context));
    }

    private void upload(List<File> files) {
        for (File file : files) {
            if (file.length() == 0) {
                continue;
            }
            FileUploader.UploadResult result = uploader.uploadFile(file);
            if (result == null) {
                continue;
            }
            if (result.success) {
                strategy.onUploaded(result.uploadLength);
            }
            if (result.canDelete) {
                Logger.log(TAG + tag + " delete " + file.getName());
                file.delete();
            } else if (!result.success) {
                return;
            }
        }
    }
}
