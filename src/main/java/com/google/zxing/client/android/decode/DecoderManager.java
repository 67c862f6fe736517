/*
 * Front end for decoding camera frames. decodeWithType builds a decoder tree for a numeric type on
 * first use, caches it by type, and feeds frames to it with itself as the callback. The first
 * non-null result goes to the owner's callback, after which every cached decoder is reset and
 * dropped, so the next frame gets freshly built decoders. All public methods are synchronized on
 * the manager, and after release it ignores further frames and results.
 */
package com.google.zxing.client.android.decode;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.google.zxing.client.android.DecodeResult;
import com.google.zxing.client.android.decode.algorithm.BuiltInDecoder;
import com.google.zxing.client.android.decode.algorithm.ContextDecoder;
import com.google.zxing.client.android.decode.algorithm.MbarDecoder;
import com.google.zxing.client.android.decode.algorithm.MtQrDecoder;
import com.google.zxing.client.android.decode.composite.ParallelDecoder;
import com.google.zxing.client.android.decode.composite.SequentialDecoder;
import com.google.zxing.client.android.decode.composite.SwitchDecoder;

/**
 * 解码器管理类
 *
 */
public class DecoderManager implements DecodeCallback {

    private Context appContext;
    private DecodeCallback callback;
    private SparseArray<Decoder> decoders;
    private boolean released;

    public DecoderManager(Context context, DecodeCallback callback) {
        this.decoders = new SparseArray<>();
        // Keeps only the application context, which outlives the caller's context. The passed
        // context must not be null.
        this.appContext = context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * 基于指定类型解码
     * @param type  0, 1, 2, 3
     *              0: build-in解码
     *              1: mbar缩图解码
     *              2: MtQR解码，不做模糊处理
     *              3: 多种解码器组合
     * @param frame 解码帧内容和参数
     */
    public synchronized void decodeWithType(int type, Frame frame) {
        // Rejects frames whose data is missing or is not exactly width*height bytes, before any
        // decoder is created.
        if (released || frame == null || !frame.isValid()) {
            return;
        }

        Decoder decoder = decoders.get(type);
        if (decoder == null) {
            decoder = createDecoder(type);
            // Unknown types return null and are not cached, so each such call tries creation again
            // and ends here.
            if (decoder == null) {
                return; // 无效的解码器类型
            }
            decoders.put(type, decoder);
        }

        Log.d("Code-DecoderManager", String.format("frame index %d, type %d", frame.getIndex(), type));
        decoder.decode(frame, this);
    }

    /**
     * Monitors are reentrant, so a decoder that reports synchronously inside decode re-enters here
     * on the same thread without blocking. Null results (misses) are ignored.
     */
    @Override public synchronized void onDecoded(Frame frame, DecodeResult result) {
        if (result != null && !released) {
            if (callback != null) {
                callback.onDecoded(frame, result);
            }
            releaseDecoders();
        }
    }

    /**
     * 创建指定解码器
     */
    private Decoder createDecoder(int type) {
        switch (type) {
            case 0:
                // 强制使用build-in
                return ChainedDecoder.wrap(new BuiltInDecoder());

            case 1:
                // 默认使用mbar缩图解码
                return ChainedDecoder.wrap(new MbarDecoder(MbarDecoder.MBAR_SCALING));

            case 2:
                // MtQR解码，不启用模糊处理
                return ChainedDecoder.wrap(new ContextDecoder(appContext, false));

            case 3:
                // MtQR(带模糊处理)与MtQR重试并行；mbar与该并行组合串行；两种组合由SwitchDecoder切换
                ChainedDecoder zxingDecoder = ChainedDecoder.wrap(new ContextDecoder(appContext, true));
                ChainedDecoder mtQrDecoder = ChainedDecoder.wrapRetry(new MtQrDecoder(), 10);
                ParallelDecoder parallel = new ParallelDecoder(zxingDecoder, mtQrDecoder);
                ChainedDecoder mbarDecoder = ChainedDecoder.wrap(new MbarDecoder(MbarDecoder.FULL_SCALING));
                SequentialDecoder sequential = new SequentialDecoder(mbarDecoder, parallel);
                return new SwitchDecoder(new int[]{0, 3}, parallel, sequential);

            default:
                return null;
        }
    }

    public synchronized void releaseDecoders() {
        // Walks positions through keyAt rather than assuming keys 0..n-1, so sparse key sets such
        // as {0, 3} are all reset.
        int count = decoders.size();
        for (int i = 0; i < count; i++) {
            Decoder decoder = decoders.get(decoders.keyAt(i));
            decoder.reset();
        }

        decoders.clear();
    }

    public synchronized void release() {
        released = true;
        callback = null;
        appContext = null;
        releaseDecoders();
    }
}
