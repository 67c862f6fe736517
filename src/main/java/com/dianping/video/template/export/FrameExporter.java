/*
 * Renders a template offline at fixed time steps and hands each frame to a listener as a Bitmap.
 * The constructor builds a non-preview RenderConfig from the TemplateConfig. For each time step,
 * exportFrames checks the template, prepares the GL renderer, seeks and renders, draws the texture
 * through a TextureRenderer and reads the pixels back. cancel stops the loop at its next check,
 * and a finally block releases resources on every exit from exportFrames.
 */
package com.dianping.video.template.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import com.dianping.video.log.LogManager;
import com.dianping.video.render.TextureRenderer;
import com.dianping.video.template.utils.AudioTimeUtils;
import com.dianping.video.template.util.ContextHolder;
import com.dianping.video.render.GlRenderer;
import com.dianping.video.template.model.TemplateConfig;
import com.dianping.video.util.DebugUtil;

import java.nio.IntBuffer;

public class FrameExporter {
    private TemplateConfig config;                // 模板配置
    private GlRenderer glRenderer;               // GL渲染器
    private TextureRenderer frameWriter;         // 帧写入器
    /**
     * Volatile so that a cancel() from another thread is seen by the export loop without locking.
     */
    private volatile boolean cancelled = false;  // 取消标志
    private RenderConfig renderConfig;           // 渲染配置
    private int width;                            // 输出宽度
    private int height;                           // 输出高度
    private int maxWidth;                         // 最大宽度限制
    private int maxHeight;                        // 最大高度限制

    public FrameExporter(TemplateConfig config) {
        this(config, null);
    }

    public FrameExporter(TemplateConfig config, Context context) {
        this.config = config;
        this.width = config.getWidth();
        this.height = config.getHeight();
        ContextHolder.init(context);
        renderConfig = new RenderConfig
                .RenderConfigBuilder()
                .setSize(width, height)
                .setDuration(config.getDuration() + config.getTailDuration())
                .setOverlays(config.getOverlays())
                .setFilter(config.getFilter())
                .setEffects(config.getEffects())
                .setClips(config.getClips())
                .setTransitions(config.getTransitions())
                .setPreviewMode(false)
                .build();
    }

    // 取消导出
    public void cancel() {
        this.cancelled = true;
    }

    /**
     * 从模板文件中获取图片帧数据
     * 
     * @param fromTime 开始时间（毫秒）
     * @param interval 帧间隔（毫秒）
     * @param outputPath 路径
     * @param listener 帧监听器
     */
    public void exportFrames(long fromTime, long interval, String outputPath, FrameListener listener) {
        try {
            // 模板不可用时直接结束
            if (!AudioTimeUtils.checkTemplate(ContextHolder.context, config, outputPath)) {
                return;
            }

            ContextHolder.setPath(outputPath);
            initRenderer();
            int frameIndex = 0;
            
            // Both ends are inclusive: fromTime 0, interval 500 and a duration of 2000 ms give
            // times 0, 500, 1000, 1500 and 2000, which is five frames with indices 0 to 4. An
            // interval of 0 renders the same time until cancel() is called.
            for (long time = fromTime; time <= config.getDuration() && !cancelled; time += interval) {
                renderConfig.seekTo(time * 1000); // 转换为微秒
                int textureId = renderConfig.render();
                
                // 创建帧写入器（如需要）
                if (frameWriter == null) {
                    // Created once, on the first frame, after the first render, and reused for all
                    // later frames.
                    frameWriter = new TextureRenderer(width, height, false);
                }
                
                frameWriter.drawFrame(textureId);
                
                // 检查取消状态
                if (cancelled) {
                    break;
                }
                
                // 回调监听器
                listener.onFrame(captureBitmap(), frameIndex);
                frameIndex++;
            }
        } catch (Throwable e) {
            LogManager.getInstance().logDebugDetail(FrameExporter.class, "getTemplateFrame error ", "error message = " + DebugUtil.getStackTraceString(e));
            e.printStackTrace();
            // Any Throwable is logged and rethrown unchecked; resources are still freed by the
            // finally block before it reaches the caller.
            throw new RuntimeException(e);
        } finally {
            try {
                releaseResources();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 初始化渲染器
    private void initRenderer() {
        glRenderer = new GlRenderer(width, height);
        glRenderer.prepare();
    }

    // 捕获位图
    private Bitmap captureBitmap() {
        // One int per RGBA pixel, read from the framebuffer that drawFrame has just filled.
        IntBuffer buffer = IntBuffer.allocate(width * height);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, buffer);
        
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            bitmap.copyPixelsFromBuffer(IntBuffer.wrap(buffer.array()));
        }
        
        // 如果设置了最大尺寸限制，则进行缩放
        if (maxWidth != 0 && maxHeight != 0) {
            try {
                Bitmap scaledBitmap = bitmap;
                Matrix matrix = new Matrix();
                float scaleX = maxWidth / (float)width;
                float scaleY = maxHeight / (float)height;
                // Only downscaling happens, using the larger ratio: for 1080×1920 with limits
                // 540×1280, the scale is max(0.5, 0.667) = 0.667, which gives 720×1280.
                float scale = Math.max(scaleX, scaleY);
                
                if (scale < 1) {
                    matrix.postScale(scale, scale);
                    scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, 
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                
                if (scaledBitmap != bitmap) {
                    bitmap.recycle();
                }
                return scaledBitmap;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        
        return bitmap;
    }

    // 释放资源
    private void releaseResources() {
        // Released unconditionally because it is built in the constructor; the other two are
        // nulled after release so a repeated call skips them.
        renderConfig.release();
        if (glRenderer != null) {
            glRenderer.release();
            glRenderer = null;
        }
        
        if (frameWriter != null) {
            frameWriter.release();
            frameWriter = null;
        }
    }

    public interface FrameListener {
        void onFrame(Bitmap frame, int index);
    }
}
