/*
 * Draws template-rendered frames on a GL view: each draw pass sends the input texture through a
 * one-filter chain, then through the template renderer when one exists, and then to the screen. A
 * RenderStartTask builds and starts the decoder on the GL thread through runOnDraw, which also
 * starts the frame loop. The single-thread executor only times the frame steps, and each step is
 * queued with queueEvent, so decoder and GL work stay on the render thread. stopRendering ends the
 * loop and releases the decoder and renderer on the GL thread. On detach, the last started task is
 * kept so that a later attach can run it again.
 */
package com.dianping.video.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.opengl.EGLConfig;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.dianping.video.constant.VideoConstants;
import com.dianping.video.render.RenderConfig;
import com.dianping.video.render.TemplateRenderer;
import com.dianping.video.template.exception.TemplateProcessException;
import com.dianping.video.template.decode.TextureDecoder;
import com.dianping.video.template.decode.VideoDecoder;
import com.dianping.video.videofilter.gles.FillMode;
import com.dianping.video.videofilter.gles.TexCoordUtil;
import com.dianping.video.videofilter.gpu.VideoSource;
import com.dianping.video.videofilter.gles.Filter;
import com.dianping.video.videofilter.gles.FilterChain;
import com.dianping.video.view.DPGPUImageView;
import com.sankuai.android.jarvis.Jarvis;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PeacockImageView extends DPGPUImageView implements TextureDecoder.Listener {

    /**
     * Only schedules frame steps; detach leaves it running, so the loop can start again after a
     * reattach.
     */
    private ScheduledExecutorService frameExecutor = Jarvis.newSingleThreadScheduledExecutor("dynamic-frame");

    private VideoSource videoSource;

    private VideoDecoder templateRenderer;

    private TemplateRenderer imageFilter;

    private FilterChain filterChain;

    private RenderConfig videoInfo;

    private ScheduledFuture<?> frameTask;

    /**
     * Volatile because stopRendering writes it off the GL thread, while the frame loop reads it on
     * the GL thread to decide whether to reschedule.
     */
    private volatile boolean running = false;

    /**
     * Set by onError; the next frame step seeks the decoder back to 0 and, if the flag is set
     * again while loading, reschedules with no delay.
     */
    private boolean frameRequested = false;

    private boolean attachReady = false;

    private boolean userVisible = false;

    /**
     * When true, onAttachedToWindow restarts a pending task only if userVisible is also true.
     */
    private boolean considerUserVisible = false;

    private int filterIndex;

    private FloatBuffer vertexBuffer;

    private FloatBuffer texCoordBuffer;

    /**
     * Task waiting to run on the next qualifying attach; stopRendering copies nextTask here.
     */
    private RenderStartTask pendingTask;

    private RenderStartTask nextTask;

    private FrameDrawnListener frameListener;

    public PeacockImageView(Context context) {
        super(context);
    }

    public PeacockImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConsiderUserVisible(boolean considerUserVisible) {
        this.considerUserVisible = considerUserVisible;
    }

    public static interface FrameDrawnListener {
        void onFrameDrawn();
    }

    @Override
    public void setBitmap(Bitmap bitmap, boolean useForPreRenderFrame) {
        super.setBitmap(bitmap, useForPreRenderFrame);
    }

    @Override
    public void onDrawFrame() {
        if (drawInput == null) {
            return;
        }

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Queued runOnDraw work, such as RenderStartTask's decoder setup, runs here on the GL
        // thread before this frame draws.
        runPendingOnDrawTasks();

        // Built lazily on the GL thread and cleared in onSurfaceCreated, so each new GL context
        // gets a fresh chain sized to the surface.
        if (filterChain == null) {
            filterChain = new FilterChain();
            filterChain.addFilter(new Filter());
            filterChain.setRenderToTexture(true);
            filterChain.init();
            filterChain.onOutputSizeChanged(getSurfaceWidth(), getSurfaceHeight());
        }

        filterChain.draw(inputTextureId, cubeBuffer, textureBuffer);

        // The chain renders to a texture, so its output can go to the template renderer or
        // straight to outputFilter.
        int textureId = filterChain.getOutputTexture();
        if (imageFilter != null) {
            textureId = imageFilter.process(filterIndex, textureId);
        }

        if (outputFilter != null) {
            // Uses this view's own vertex and texture-coordinate buffers from onSurfaceCreated,
            // not cubeBuffer and textureBuffer.
            outputFilter.draw(textureId, vertexBuffer, texCoordBuffer);
        }

        if (frameListener != null) {
            frameListener.onFrameDrawn();
        }
    }

    void startFrameLoop() {
        if (frameTask != null) {
            frameTask.cancel(true);
            frameTask = null;
        }
        running = true;
        // The first step runs after 1000*1000/30 = 33333 µs, one frame at 30 fps; cancelling first
        // keeps at most one step scheduled.
        frameTask = frameExecutor.schedule(frameRunnable, 1000 * 1000 / 30, TimeUnit.MICROSECONDS);
    }

    void stopRendering(boolean isShutdown) {
        // Cleared under lock, so a RenderStartTask step already queued on the GL thread sees
        // sourceActive false and does not start a decoder.
        synchronized (lock) {
            videoInfo = null;
            running = false;
            sourceActive = false;
            // Keeps the last started task so that onAttachedToWindow can start it again.
            pendingTask = nextTask;
        }

        if (frameTask != null) {
            frameTask.cancel(true);
            frameTask = null;
        }

        if (templateRenderer != null) {
            templateRenderer.cancelWait();
        }
        // The renderer and decoder are released on the render thread, because their GL resources
        // belong to its context.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (imageFilter != null) {
                    imageFilter.release();
                    imageFilter = null;
                }
                if (templateRenderer != null) {
                    templateRenderer.release();
                    templateRenderer = null;
                }
            }
        });
        // Only a final shutdown stops the executor; detach passes false so that frames can be
        // scheduled again later.
        if (isShutdown) {
            frameExecutor.shutdown();
        }
    }

    @Override
    public void onSurfaceCreated(EGLConfig eglConfig) {
        super.onSurfaceCreated(eglConfig);
        // A new surface means a new GL context, so the chain is rebuilt on the next draw.
        filterChain = null;
        // Direct buffers in native byte order, 4 bytes per float, rewound to position 0 so that GL
        // reads them from the start.
        vertexBuffer = ByteBuffer.allocateDirect(VideoConstants.vertexCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) vertexBuffer.put(VideoConstants.vertexCoords)).position(0);

        float[] texCoords = TexCoordUtil.getTexCoords(FillMode.NORMAL, false, true);
        texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) texCoordBuffer.put(texCoords)).position(0);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        super.onSurfaceTextureAvailable(surfaceTexture, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return super.onSurfaceTextureDestroyed(surfaceTexture);
    }

    /**
     * Starts rendering for one source in two steps: run marks the view active at once, and the
     * decoder is built later on the GL thread.
     */
    private class RenderStartTask implements Runnable {

        VideoSource source;

        PeacockImageView owner;

        @Override
        public void run() {
            owner.sourceActive = true;
            owner.runOnDraw(new Runnable() {
                @Override
                public void run() {
                    synchronized (owner.lock) {
                        // Skips the start if stopRendering ran in between or the view's source
                        // changed, checked under the same lock that stopRendering takes.
                        if (owner.sourceActive && owner.videoSource == source) {
                            owner.videoInfo = new RenderConfig();
                            owner.videoInfo.templateData = source.getTemplateData();
                            owner.videoInfo.resourcePath = source.getResourcePath();
                            try {
                                owner.templateRenderer = new VideoDecoder(source.getTemplatePath(), "image");
                                owner.templateRenderer.setListener(owner);
                                owner.templateRenderer.start();
                                owner.startFrameLoop();
                            } catch (TemplateProcessException e) {
                                e.printStackTrace();
                                owner.videoInfo = null;
                                if (owner.templateRenderer != null) {
                                    owner.templateRenderer.release();
                                    owner.templateRenderer = null;
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    volatile boolean sourceActive = false;

    Object lock = new Object();

    /**
     * One frame step: the executor thread hands off to the GL thread, which loads a decoder
     * texture and then schedules the next step itself, so steps never overlap.
     */
    Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (frameRequested) {
                        frameRequested = false;
                        if (templateRenderer != null) {
                            templateRenderer.seek(0);
                        }
                    }

                    long loadTextureStart = SystemClock.uptimeMillis();
                    long delay = 0;
                    try {
                        if (templateRenderer != null) {
                            templateRenderer.loadTexture();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Milliseconds are turned into microseconds to match the unit used for
                    // scheduling.
                    long loadTime = (SystemClock.uptimeMillis() - loadTextureStart) * 1000;

                    // about 30 frames per second, at least 5 ms apart, at once after a restart
                    delay = (1000 * 1000 / 30) - loadTime;
                    // For example, a 10 ms load gives 33333 - 10000 = 23333 µs, while a 40 ms load
                    // gives -6667, which is raised to 5000.
                    delay = Math.max(delay, (long) (5 * 1000));

                    if (frameRequested) {
                        delay = 0;
                    }

                    // Checked after loading, so a stop that happens during this step ends the loop
                    // instead of rescheduling it.
                    if (!running || templateRenderer == null) {
                        return;
                    }
                    frameTask = frameExecutor.schedule(frameRunnable, delay, TimeUnit.MICROSECONDS);
                }
            });
        }
    };

    @Override
    public void onPlayFrame(String s, int width, int height, int rotation, int frameRate, long timestamp, long duration) {
        // The decoder reports the frame size here, and the template renderer is rebuilt for each
        // report with that size in videoInfo.
        videoInfo.width = width;
        videoInfo.height = height;

        if (imageFilter != null) {
            imageFilter.release();
        }
        imageFilter = new TemplateRenderer(videoInfo, getSurfaceWidth(), getSurfaceHeight());
        imageFilter.prepare(true);
    }

    @Override
    public void onTextureUpdate(String s, int index, long timestamp) {
        this.filterIndex = index;
        // The index is stored for onDrawFrame, which passes it to imageFilter.process on the next
        // draw.
        requestRender();
    }

    @Override
    public void onFormatChanged(String s, MediaFormat mediaFormat) {

    }

    @Override
    public void onError(String s) {
        frameRequested = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Passes false so that the executor survives for a later attach.
        stopRendering(false);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs the saved task only when attachReady is set and, if considerUserVisible is on,
        // userVisible too; it is recorded as nextTask so that a later stop saves it again.
        if (pendingTask != null && attachReady && (userVisible || !considerUserVisible)) {
            nextTask = pendingTask;
            pendingTask.run();
            pendingTask = null;
        }
    }
}
