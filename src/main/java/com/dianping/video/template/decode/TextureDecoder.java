/*
 * Base for decoders whose output is an OpenGL texture. It holds the source path and the track tag
 * that goes with every listener callback. It also holds GL state such as the texture id and an
 * optional SurfaceTexture. Subclasses implement start, seek and loadTexture and report through
 * Listener.
 */
package com.dianping.video.template.decode;

import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.view.Surface;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 涉及到Opengl的Decoder
 */
public abstract class TextureDecoder {
    protected Listener listener;
    protected String path;
    protected String tag;
    protected boolean released;

    protected Surface surface;
    /**
     * -1 marks that no texture has been created yet; ImageDecoder tests for it before uploading.
     */
    protected int textureId = -1;
    protected SurfaceTexture surfaceTexture;
    protected ThreadPoolExecutor executor;

    public TextureDecoder(String path, String tag) {
        this.path = path;
        this.tag = tag;
    }

    public void release() {
        // The released flag turns repeated calls into no-ops, so the texture is deleted at most
        // once.
        if (released) return;
        released = true;
        int [] res = new int[1];
        res[0] = textureId;
        GLES20.glDeleteTextures(1, res, 0);
    }

    public void getTransformMatrix(float[] st) {
        // Without a SurfaceTexture, the caller's matrix is left unchanged.
        if (surfaceTexture != null) {
            surfaceTexture.getTransformMatrix(st);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setExecutor(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    public abstract void loadTexture();

    public abstract void start();

    public abstract void seek(long seekToTime);

    /**
     * Does nothing by default; subclasses may override it.
     */
    public void seek(long seekToTime, boolean continuePlaySeek) {
    }

    public interface Listener {
        //解码数据回调
        void onPlayFrame(String trackTag, int width, int height, int rotationDegree, int fps, long duration, long pts);
        //当前的解码格式
        void onFormatChanged(String trackTag, MediaFormat mediaFormat);
        //当前的解码到纹理
        void onTextureUpdate(String trackTag, int textureId, long pts);
        //解码出现错误
        void onError(String trackTag);
    }
}
