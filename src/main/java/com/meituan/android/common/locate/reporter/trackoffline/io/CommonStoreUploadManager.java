/*
 * Stores records and uploads them in the background. The constructor builds an UploadStrategy and
 * a ContentStore, then passes both into a RemoteRepository, all sharing the same tag and configs.
 * writeRecord queues each write on LocateThreadPool. tryUpload uses the isUploading flag so a new
 * upload starts only after the previous one has finished or been declined.
 */
package com.meituan.android.common.locate.reporter.trackoffline.io;

import android.content.Context;
import android.os.Handler;

import com.meituan.android.common.locate.util.LocateThreadPool;

public class CommonStoreUploadManager {

    /**
     * Set by tryUpload and cleared either by the background upload task or at once when the
     * strategy declines; volatile so the pool thread's reset is seen by callers.
     */
    private volatile boolean isUploading = false;
    private Context context;
    private UploadStrategy mStrategy;
    private ContentStore mStoreManager;
    private RemoteRepository mRemoteRepo;
    private StoreUploadConfigs mConfigs;
    private Handler workHandler;
    private static final String TAG = "CommonStoreUploadManager ";
    private static  boolean IS_UPLOAD_WITH_CONDITION = true; // 是否带条件上传

    public CommonStoreUploadManager(Context ctx, String tag, Handler workHandler,
            FileUploader fileUploader, StoreUploadConfigs configs) {
        context = ctx;
        mConfigs = configs;
        mStrategy = new UploadStrategy(ctx, tag, mConfigs);
        mStoreManager = new ContentStore(tag, mConfigs);
        mRemoteRepo = new RemoteRepository(ctx, tag, mStrategy, fileUploader, mStoreManager);
        this.workHandler = workHandler;
    }

    /**
     * The strategy decides whether to upload at all and, if so, whether the repository sends
     * everything or only the files that reached their limit.
     */
    private synchronized void uploadInner() {
        if (mStrategy.shouldUpload()) {
            LocateThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    Logger.log(TAG + "doInBackground");
                    try {
                        if (mStrategy.isUploadAll()) {
                            Logger.log(TAG + "will upload all");
                            mRemoteRepo.uploadAll();
                        } else {
                            Logger.log(TAG + "will upload file reached limited");
                            mRemoteRepo.uploadLimited();
                        }
                    } catch (Throwable throwable) {
                        // Catching Throwable lets the flag reset below still run after a failure;
                        // if it stayed true, every later tryUpload would be skipped.
                        Logger.log(throwable);
                    }
                    Logger.log(TAG + "change upload state");
                    isUploading = false;
                }
            });
        } else {
            // Without this reset, a declined attempt would block every later upload.
            isUploading = false;
        }
    }

    /**
     * Returns at once; the recorder is written to the store later on a LocateThreadPool thread.
     */
    private void writeInner(final ContentRecorder recorder) {
        LocateThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                mStoreManager.write(context, recorder);
            }
        });
    }

    /**
     * Does nothing while an earlier upload is still marked in progress.
     */
    public void tryUpload() {
        if (!isUploading) {
            isUploading = true;
            uploadInner();
        }
    }

    public void writeRecord(ContentRecorder recorder) {
        writeInner(recorder);
    }

}
