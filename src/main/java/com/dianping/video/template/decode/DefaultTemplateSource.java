/*
 * Pulls PCM from the first audio track of a path or content uri, one step per decodeNext call.
 * start() picks the first track whose mime begins with audio/ and starts a decoder for that mime;
 * each decodeNext then queues at most one sample and drains at most one output buffer. Frames and
 * format changes go to the listener under the track id, while end of stream and failure both
 * arrive as onError and both make isFinished true. start() must come first; after fail() or the
 * end of stream, each further decodeNext repeats onError.
 */
package com.dianping.video.template.decode;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.webkit.URLUtil;

import com.dianping.video.template.util.ContextHolder;
import com.dianping.video.util.UnifyCodeLog;
import com.dianping.video.util.DebugUtil;

import java.nio.ByteBuffer;

/**
 * Decodes the first audio track of a file to PCM with MediaExtractor and MediaCodec, one step a
 * decodeNext call. Callbacks carry the track id; the end of the stream and any failure are both
 * reported through onError, which ends the track's input.
 */
public class DefaultTemplateSource extends Decoder {

    /**
     * Each dequeue waits at most 10 ms, so one decodeNext can block for about 20 ms.
     */
    private static final long TIMEOUT_US = 10000;

    private final String path;
    private MediaExtractor extractor;
    private MediaCodec codec;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private boolean inputEos;
    private boolean outputEos;
    /**
     * Set only by fail(); lets later calls repeat onError without logging again.
     */
    private boolean failed;

    public DefaultTemplateSource(String path, String trackId) {
        this.path = path;
        this.name = trackId;
        this.type = "audio";
    }

    @Override
    public void start() {
        try {
            extractor = new MediaExtractor();
            // Content uris need the context overload of setDataSource; anything else is treated as
            // a file path.
            if (URLUtil.isContentUrl(path)) {
                extractor.setDataSource(ContextHolder.context, Uri.parse(path), null);
            } else {
                extractor.setDataSource(path);
            }
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = trackFormat;
                    break;
                }
            }
            if (format == null) {
                fail("no audio track in " + path);
                return;
            }
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
        } catch (Exception e) {
            fail(DebugUtil.getStackTraceString(e));
        }
    }

    @Override
    public void seek(long seekToTime) {
        if (extractor == null || codec == null) {
            return;
        }
        // Seeks to the sync sample at or before the given time, so output may restart slightly
        // early. The flush drops queued buffers, and clearing the end flags lets decoding run
        // again.
        extractor.seekTo(seekToTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        codec.flush();
        inputEos = false;
        outputEos = false;
    }

    @Override
    public void decodeNext() {
        if (codec == null) {
            // Without start() this fails once; after a failure it only repeats onError.
            if (!failed) {
                fail("decoder not started");
            } else if (listener != null) {
                listener.onError(name);
            }
            return;
        }
        if (outputEos) {
            if (listener != null) {
                listener.onError(name);
            }
            return;
        }
        try {
            if (!inputEos) {
                int inputIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                if (inputIndex >= 0) {
                    ByteBuffer input = codec.getInputBuffers()[inputIndex];
                    int size = extractor.readSampleData(input, 0);
                    // A negative size means no samples are left, so an empty buffer carries the
                    // end-of-stream flag to the decoder.
                    if (size < 0) {
                        codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputEos = true;
                    } else {
                        codec.queueInputBuffer(inputIndex, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int outputIndex = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            // Other negative results, such as try-again-later, do nothing here and are retried on
            // the next call.
            if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (listener != null) {
                    listener.onFormatChanged(name, codec.getOutputFormat());
                }
            } else if (outputIndex >= 0) {
                if (bufferInfo.size > 0 && listener != null) {
                    ByteBuffer output = codec.getOutputBuffers()[outputIndex];
                    // Narrows the buffer to its valid bytes, from offset to offset+size.
                    output.position(bufferInfo.offset);
                    output.limit(bufferInfo.offset + bufferInfo.size);
                    listener.onFrame(name, output, bufferInfo.presentationTimeUs);
                }
                // The buffer goes back to the codec right after onFrame returns, so the listener
                // must copy any bytes it keeps.
                codec.releaseOutputBuffer(outputIndex, false);
                // The end flag can come on a buffer that also held data; that data was already
                // delivered above.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    outputEos = true;
                    if (listener != null) {
                        listener.onError(name);
                    }
                }
            }
        } catch (Exception e) {
            fail(DebugUtil.getStackTraceString(e));
        }
    }

    @Override
    public boolean isFinished() {
        return outputEos || failed;
    }

    @Override
    public void release() {
        // An exception from stop() is ignored so that release() still runs.
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception ignored) {
            }
            codec.release();
            codec = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }

    private void fail(String message) {
        failed = true;
        UnifyCodeLog.e("DefaultTemplateSource", message);
        release();
        if (listener != null) {
            listener.onError(name);
        }
    }
}
