/*
 * Declares the contract for decoders that report results through a callback listener rather than
 * through return values. Subclasses implement start, seek, decodeNext, isFinished and release.
 * Each decoded format, buffer and error goes to the DecoderListener, tagged with a track string.
 */
package com.dianping.video.template.decode;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

public abstract class Decoder {

    protected String type;
    protected String name;
    /**
     * Null until setListener is called; subclasses read this protected field directly.
     */
    protected DecoderListener listener;

    public Decoder() {
    }

    public void setListener(DecoderListener listener) {
        this.listener = listener;
    }

    public abstract void start();

    public abstract void seek(long seekToTime);

    /**
     * One decode step: feeds the codec and reports what comes out to the listener.
     */
    public abstract void decodeNext();

    public abstract boolean isFinished();

    public abstract void release();

    public interface DecoderListener {

        /**
         * 当前的解码格式
         */
        void onFormatChanged(String trackTag, MediaFormat mediaFormat);

        /**
         * buffer有数据处理的逻辑操作在这个方法里
         */
        void onFrame(String trackTag, ByteBuffer buffer, long presentationTime);

        /**
         * 解码错误
         */
        void onError(String trackTag);
    }
}
