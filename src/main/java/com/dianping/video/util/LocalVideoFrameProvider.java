/*
 * Extracts thumbnail frames from a local video path or content URI at fixed time steps in the
 * background. getFrame answers from the inherited bitmap cache or queues a FrameTask on a
 * single-thread executor. The task grabs and scales the frame with one MediaMetadataRetriever and
 * posts the result through the inherited handler, where the cache, the pending set and the
 * listener are updated. release frees the retriever and stops the executor.
 */
package com.dianping.video.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.webkit.URLUtil;

import com.dianping.video.log.LogManager;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;

public class LocalVideoFrameProvider extends FrameProvider {
    private final String path;
    private final MediaMetadataRetriever retriever;
    private final int intervalSec;
    private final int targetHeight;
    private final int targetWidth;
    private final int startSec;
    /**
     * When positive, onComplete fires once the cache holds this many frames; zero turns the signal
     * off.
     */
    private int expectedCount = 0;
    private ExecutorService executor;
    private int seekOption = MediaMetadataRetriever.OPTION_CLOSEST_SYNC;

    public LocalVideoFrameProvider(Context context, String path, int intervalSec,
                                   int targetHeight, int targetWidth, int startSec) {
        executor = Jarvis.newSingleThreadExecutor("LocalVideoFrameProvider");
        retriever = new MediaMetadataRetriever();
        this.path = path;
        this.intervalSec = intervalSec;
        this.targetHeight = targetHeight;
        this.targetWidth = targetWidth;
        this.startSec = startSec;
        // A failed setDataSource is only logged, so the provider is still built and later frame
        // tasks end in onFrameError.
        try {
            if (URLUtil.isContentUrl(path)) {
                retriever.setDataSource(context, Uri.parse(path));
            } else {
                retriever.setDataSource(path);
            }

        } catch (Exception e) {
            LogManager.getInstance().logInfo(LocalVideoFrameProvider.class, DebugUtil.getStackTraceString(e));
        }
    }

    public LocalVideoFrameProvider(Context context, String path, int intervalSec,
                                   int targetHeight, int targetWidth, int startSec,
                                   int expectedCount) {
        this(context, path, intervalSec, targetHeight, targetWidth, startSec);
        this.expectedCount = expectedCount;
    }

    @Override
    public Bitmap getFrame(int index) {
        Bitmap result = bitmapCache.get(index);
        if (result != null) {
            return result;
        }
        if (pendingFrames.contains(index)) {
            return null;
        }
        pendingFrames.add(index);
        if (executor != null && !executor.isShutdown()) {
            executor.submit(new FrameTask(index));
        }
        return null;
    }


    @Override
    public void release() {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (java.io.IOException e) {
                LogManager.getInstance().logDebug(LocalVideoFrameProvider.class, DebugUtil.getStackTraceString(e));
            }
        }

        if (!executor.isShutdown()) {
            executor.shutdown();
        }
    }

    private class FrameTask implements Runnable {

        private int frameIndex;

        private FrameTask(int frameIndex) {
            this.frameIndex = frameIndex;
        }

        @Override
        public void run() {
            try {
                // The time is startSec plus intervalSec per index, times 1000, so startSec 2,
                // intervalSec 1 and index 3 give 5000.
                long posUs = (startSec + intervalSec * frameIndex) * 1000;
                Bitmap frame;

                // On API 27 and later the retriever scales while extracting, and older versions
                // return the full frame, which the next step scales in both cases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    frame = retriever.getScaledFrameAtTime(posUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                            targetWidth, targetHeight);
                } else {
                    frame = retriever.getFrameAtTime(posUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                }

                int originWidth = frame.getWidth();
                int originHeight = frame.getHeight();
                // The scale is uniform and set by width alone, so a 1280x720 frame with
                // targetWidth 320 becomes 320x180, and targetHeight does not bound the result.
                float scale = (float) targetWidth / originWidth;

                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                Bitmap scaledFrame = Bitmap.createBitmap(frame, 0, 0, originWidth, originHeight, matrix, true);

                // The cache, the pending set and the listener are changed only inside runnables
                // posted to the handler, not directly on the executor thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bitmapCache.put(frameIndex, scaledFrame);
                        pendingFrames.remove(frameIndex);
                        if (listener != null) {
                            listener.onFrameReady(frameIndex, scaledFrame);
                        }
                        if (expectedCount > 0 && bitmapCache.size() == expectedCount) {
                            if (listener != null) {
                                listener.onComplete();
                            }
                        }
                    }
                });
            } catch (Throwable e) {
                // Any failure, including a null frame, clears the pending mark so a later getFrame
                // retries the index, and it reports onFrameError.
                LogManager.getInstance().logDebug(LocalVideoFrameProvider.class, DebugUtil.getStackTraceString(e));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pendingFrames.remove(frameIndex);
                        if (listener != null) {
                            listener.onFrameError(frameIndex);
                        }
                    }
                });
            }
        }
    }
}
