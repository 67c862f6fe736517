/*
 * Converts decoded PCM chunks to the target format in config and appends them to the
 * AudioTrackReader's pending sample buffer. convert runs three stages in order: bit width, then
 * channel count, then sample rate. Each stage compares the reader's source format against config
 * and returns its input unchanged when they match. appendSamples then merges the result into the
 * reader's ShortBuffer. That buffer is the shared state: this class fills it and flips it once
 * enough samples accumulate, and the reader drains it.
 */
package com.dianping.video.template.audio;

import com.dianping.video.common.ByteOrderHolder;
import com.dianping.video.codec.AudioConfigInfo;
import com.dianping.video.template.exception.TemplateProcessException;
import com.dianping.video.util.DebugUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class AudioTrackConverter {

    private AudioTrackReader source;

    private AudioConfigInfo config;

    public AudioTrackConverter(AudioTrackReader source, AudioConfigInfo config) {
        this.source = source;
        this.config = config;
    }

    /**
     * input -> convert -> add to source buffer
     */
    public AudioTrackReader convert(ByteBuffer input, long presentationTimeUs){
        // The order matters: channel conversion and resampling read 16-bit samples, so 8-bit input
        // must be widened first.
        ByteBuffer bitWidthBuffer = convertBitWidth(input, source.getBitWidth(), input.order());
        ByteBuffer channelBuffer = convertChannelNum(bitWidthBuffer, source.getChannelCount(), bitWidthBuffer.order());
        ByteBuffer sampleBuffer = convertSampleRate(channelBuffer, source.getSampleRate(), channelBuffer.order());

        appendSamples(sampleBuffer);

        return source;
    }

    /**
     * Merges the converted bytes into the reader's buffer, viewed as shorts in the byte buffer's
     * order. It grows or compacts the buffer as needed and flips it once at least 2048 shorts have
     * been written, so hasAvailableSamples can report data.
     */
    private void appendSamples(ByteBuffer samples) {
        ShortBuffer existingSamples = source.getBuffer();
        if (existingSamples == null) {
            // First chunk: allocate shorts for twice the incoming byte capacity (at least 4096),
            // plus one.
            existingSamples = ShortBuffer.allocate(
                    Math.max(samples.capacity() * 2, 4096) + 1);
            existingSamples.clear();
        } else if (existingSamples.limit() == existingSamples.capacity()) {
            // buffer is currently ready for reading (AKA flipped)
            if (existingSamples.capacity() < samples.capacity() * 2) {
                // A limit equal to capacity means the buffer was cleared and is still being
                // filled. When it is too small, flip it to expose the written samples, copy them
                // out and put them into a larger buffer.
                existingSamples.flip();
                short []pendingSamples = new short[existingSamples.remaining()];
                existingSamples.get(pendingSamples);
                existingSamples = ShortBuffer.allocate(
                        samples.capacity() * 2 + 1);
                existingSamples.clear();
                existingSamples.put(pendingSamples);
            }
        } else {
            // buffer is currently ready for writing
            short []pendingSamples = new short[existingSamples.remaining()];
            // The buffer was flipped and is being read. Its unread remainder is copied out, then
            // cleared and put back at the front, which drops the consumed samples and returns the
            // buffer to write mode.
            existingSamples.get(pendingSamples);
            if (existingSamples.capacity() < samples.capacity() * 2) {
                existingSamples = ShortBuffer.allocate(
                        samples.capacity() * 2 + 1);
            }
            existingSamples.clear();
            existingSamples.put(pendingSamples);
        }

        existingSamples.put(samples.asShortBuffer());
        // Flipping at 2048 shorts matches the chunk size readSamples takes and the threshold
        // hasAvailableSamples checks.
        if (existingSamples.position() >= 2 * 1024) {
            existingSamples.flip();
        }
        // Stores the buffer back, since a new one may have been allocated above.
        source.setBuffer(existingSamples);
    }

    /**
     * Passes input through when the source bit width already matches config. Otherwise only 8-bit
     * input is handled: each byte is multiplied by 256 into a 16-bit sample (3 becomes 768, -128
     * becomes -32768) and stored as the two-byte pair DebugUtil.shortToBytes gives for BIG_ENDIAN.
     * Any other width throws TemplateProcessException -20034.
     */
    private ByteBuffer convertBitWidth(ByteBuffer originSrcBuffer, int bitWidth, final ByteOrder order){
        if(bitWidth == config.bitWidth){
            return originSrcBuffer;
        }
        else if(bitWidth == 8){
            byte[] source = new byte[originSrcBuffer.remaining()];
            originSrcBuffer.get(source);
            byte[] dst = new byte[source.length * 2];
            for(int i = 0;i<source.length;++i){
                byte[] byteArray = DebugUtil.shortToBytes((short) (source[i] * 256), ByteOrderHolder.BIG_ENDIAN);
                dst[i*2] = byteArray[0];
                dst[i*2 + 1] = byteArray[1];
            }
            ByteBuffer dstByteBuffer= ByteBuffer.allocate(dst.length).order(order);
            dstByteBuffer.clear();
            dstByteBuffer.put(dst);
            dstByteBuffer.flip();
            return dstByteBuffer;
        }
        throw new TemplateProcessException(-20034,"AudioTrackConverter convertBitWidth error ");
    }

    /**
     * Mono input is duplicated into both channels by copying each two-byte sample twice, which
     * doubles the length. Stereo input is averaged per frame into mono, which halves it. Any other
     * source channel count that differs from config throws.
     */
    private ByteBuffer convertChannelNum(ByteBuffer originSrcBuffer, int channelNum, final ByteOrder order){
        if(channelNum == config.channelCount){
            return originSrcBuffer;
        }
        else if(channelNum == 1){
            //单变双
            byte[] source = new byte[originSrcBuffer.remaining()];
            originSrcBuffer.get(source);
            byte[] dst = new byte[source.length*2];
            for(int i = 0;i<source.length/2;++i){
                //单通道排bit位的顺序应该跟双通道保持一致
                dst[i*4] = source[i*2];
                dst[i*4 + 1] = source[i*2 + 1];
                dst[i*4 + 2] = source[i*2];
                dst[i*4 + 3] = source[i*2 + 1];
            }
            ByteBuffer dstByteBuffer= ByteBuffer.allocate(dst.length).order(order);
            dstByteBuffer.clear();
            dstByteBuffer.put(dst);
            dstByteBuffer.flip();
            return dstByteBuffer;
        }
        else if(channelNum == 2){
            //双变单
            byte[] source = new byte[originSrcBuffer.remaining()];
            originSrcBuffer.get(source);
            byte[] dst = new byte[source.length/2];
            ByteBuffer srcShorts = ByteBuffer.wrap(source).order(order);
            ByteBuffer dstShorts = ByteBuffer.wrap(dst).order(order);
            for(int i = 0;i<source.length/4 ;++i){
                // Absolute getShort reads in the buffer's order; for example, left 1000 and right
                // -200 give (1000 + -200) / 2 = 400.
                int left = srcShorts.getShort(i * 4);
                int right = srcShorts.getShort(i * 4 + 2);
                dstShorts.putShort(i * 2, (short) ((left + right) / 2));
            }
            ByteBuffer dstByteBuffer= ByteBuffer.allocate(dst.length).order(order);
            dstByteBuffer.clear();
            dstByteBuffer.put(dst);
            dstByteBuffer.flip();
            return dstByteBuffer;
        }
        throw new TemplateProcessException(-20034,"AudioTrackConverter convertChannelNum error ");
    }

    /**
     * Returns the input when the rates match. Otherwise it reads shorts through a view in the
     * buffer's byte order and resamples them to config.sampleRate with config.channelCount. The
     * result is written back as bytes from DebugUtil.shortToBytes with BIG_ENDIAN.
     */
    private ByteBuffer convertSampleRate(ByteBuffer originSrcBuffer, int sampleRate, final ByteOrder order){
        if(sampleRate == config.sampleRate){
            return originSrcBuffer;
        }
        short[] source = new short[originSrcBuffer.asShortBuffer().remaining()];
        // A fresh view starts at the byte buffer's current position, and the first view's get does
        // not move that position, so this reads from the same start.
        originSrcBuffer.asShortBuffer().get(source);
        short[] newSource = resample(source, sampleRate, config.sampleRate, config.channelCount);
        byte[] byteSource = new byte [newSource.length *2];
        for (int i = 0;i<newSource.length;++i){
            byte[] byteArray = DebugUtil.shortToBytes(newSource[i],ByteOrderHolder.BIG_ENDIAN);
            byteSource[i*2] = byteArray[0];
            byteSource[i*2+1] = byteArray[1];
        }
        return ByteBuffer.wrap(byteSource).order(order);
    }

    public void release(){
    }

    // 线性插值重采样
    private short[] resample(short[] source, long srcRate, long dstRate, int channel) {
        // The output length keeps whole frames. Example: 4410 stereo shorts going from 44100 to
        // 48000 Hz are 2205 frames times 48000/44100 = 2400 frames, so 4800 shorts.
        int oldSize = source.length;
        int newSize = (int) ((double) oldSize / channel * dstRate / srcRate) * channel;
        double[] b = new double[oldSize];
        double[] newb = new double[newSize];
        short[] news = new short[newSize]; // 存调整后的数据
        for (int i = 0; i < oldSize; i++) {
            // Samples are normalized to [-1, 1) before interpolation and scaled back by 32768 at
            // the end.
            b[i] = (double) source[i] / (double) 32768;
        }
        // dx is the source step per output index, taken over the whole array lengths.
        double dx = (double) (oldSize - 1) / (double) (newSize - 1);
        double x = 0;
        if (channel == 2) {
            for (int i = 0; i < newSize / 2; i++) {
                x = (double) i * dx;
                // left is the ceiling and right the floor of the source position. The result is
                // right's sample plus the fraction x - right of the difference to left's sample;
                // in stereo, index 2*n is the first channel and 2*n+1 the second.
                int left = (int) Math.ceil(x);
                int right = (int) Math.floor(x);
                // Positions past the last frame are clamped. If only the ceiling overruns, both
                // indexes use the floor; if both overrun, both use the last frame, which keeps the
                // index in range.
                if(left >= oldSize/2 && right < oldSize/2){
                    left = right;
                }
                else if(left >= oldSize/2 && right >= oldSize/2){
                    right = left = oldSize/2 - 1;
                }
                newb[2 * i] = b[2 * right] + (b[2 * left] - b[2 * right]) * (x - right);
                newb[2 * i + 1] = b[2 * right + 1] + (b[2 * left + 1] - b[2 * right + 1]) * (x - right);
            }
        } else {
            for (int i = 0; i < newSize; i++) {
                x = (double) i * dx;
                int left = (int) Math.ceil(x);
                int right = (int) Math.floor(x);
                if(left >= oldSize && right < oldSize){
                    left = right;
                }
                else if(left >= oldSize && right >= oldSize){
                    right = left = oldSize - 1;
                }
                newb[i] = b[right] + (b[left] - b[right]) * (x - right);
            }
        }
        for (int i = 0; i < newSize; i++) {
            // The cast truncates toward zero; for example, 0.5 becomes 16384.
            news[i] = (short) (newb[i] * (double) 32768);
        }
        return news;
    }
}
