/*
 * Supplies scaled frames of a template, exported on a single background thread through
 * FrameExporter. The first cache miss in getFrame starts one export that walks the template from
 * startIndex in steps of interval. Each exported frame is scaled to targetWidth, cached by its
 * index and announced to the listener on the handler's thread. Later calls read the cache, and
 * release cancels the export and stops further callbacks.
 */
package com.dianping.video.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.dianping.video.log.LogManager;
import com.dianping.video.template.export.FrameExporter;
import com.dianping.video.template.model.TemplateConfig;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;

public class TemplateFrameProvider extends FrameProvider{

    private final TemplateConfig template;
    // 抽帧间隔
    private final int interval;
    private final int startFrame;
    private final int targetWidth;
    private final int startIndex;

    /**
     * A single-thread executor, so exports run one at a time off the calling thread.
     */
    private ExecutorService executor = Jarvis.newSingleThreadExecutor("TemplateVideoFrameProvider");
    private FrameExporter exporter;

    private String templateKey;

    public TemplateFrameProvider(TemplateConfig template, int interval, int startFrame, int targetWidth, int startIndex, String templateKey) {
        this.template = template;
        this.interval=interval;
        this.startFrame=startFrame;
        this.targetWidth=targetWidth;
        this.startIndex=startIndex;
        this.templateKey=templateKey;
    }

    @Override
    public Bitmap getFrame(int frameIndex) {
        if (bitmapCache.containsKey(frameIndex)) {
            return bitmapCache.get(frameIndex);
        }

        // While a request is pending no second export starts; pendingFrames is not cleared here,
        // so after the first miss, frames not yet cached return null until the listener reports
        // them.
        if (!pendingFrames.isEmpty()) return null;

        pendingFrames.add(frameIndex);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                     // Kept in a field so release can cancel it.
                     exporter = new FrameExporter(template);
                    exporter.exportFrames(startIndex,interval,templateKey, new FrameExporter.FrameListener() {
                        @Override
                        public void onFrame(Bitmap originBitmap, final int frameIndex) {
                            // A missing or empty bitmap is reported on the export thread itself,
                            // not through the handler, and is not cached.
                            if (originBitmap == null || originBitmap.getWidth() <= 0 || originBitmap.getHeight() <= 0) {
                                if (listener != null) {
                                    listener.onFrameError(frameIndex);
                                }
                                return;
                            }
                            int oriWidth = originBitmap.getWidth();
                            int oriHeight = originBitmap.getHeight();
                            // Both axes use the same factor to keep the aspect ratio; e.g.
                            // 1080x1920 with targetWidth 270 gives 0.25 and a 270x480 bitmap.
                            float scaleW = (float) targetWidth / (float) oriWidth;
                            Matrix matrix = new Matrix();
                            matrix.postScale(scaleW, scaleW);
                            final Bitmap newBitmap = Bitmap.createBitmap(originBitmap, 0, 0, oriWidth, oriHeight, matrix, true);


                            // The cache is filled on the export thread before the post, so a
                            // getFrame after onFrameReady finds the bitmap.
                            bitmapCache.put(frameIndex, newBitmap);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onFrameReady(frameIndex, newBitmap);
                                    }

                                    if (interval > 0) {
                                        // 抽帧的情况
                                        int count = (template.getFrameCount() - startIndex + interval - 1) / interval;
                                        if (bitmapCache.size() == count) {
                                            if (listener != null) {
                                                listener.onComplete();
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    // Any failure in the export is logged and reported as an error for frame 0.
                    LogManager.getInstance().logDebug(TemplateFrameProvider.class, DebugUtil.getStackTraceString(e));
                    if (listener != null) {
                        listener.onFrameError(0);
                    }
                }
            }
        });

        // A miss returns null; the frame arrives later through the listener.
        return null;
    }

    @Override
    public void release() {
        // Cancels the export if one has started, and drops a queued one. Clearing the listener
        // stops callbacks that are already posted to the handler. Before any frame was requested
        // there is nothing to stop, and a later getFrame can still submit.
        if(exporter!=null){
            exporter.cancel();
        }
        if (!pendingFrames.isEmpty()) {
            executor.shutdownNow();
            this.listener=null;
        }

    }
}
