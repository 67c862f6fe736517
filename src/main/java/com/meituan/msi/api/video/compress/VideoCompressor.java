/*
 * Transcodes a video from a Uri into an MPEG-4 file at a chosen or screen-based size, copying its
 * first audio track unchanged. compress reads size, rotation and duration with
 * MediaMetadataRetriever, picks target dimensions, and then either copies the video samples
 * directly or decodes them onto a surface that feeds an AVC encoder. validateFormat must run
 * before the transcode loop: it clamps the target fields to the encoder's capabilities, then
 * setupCodecs creates the encoder, decoder, input surface and BufferInfo that the loop uses. The
 * codecs, muxer, surface and BufferInfo live in fields shared by these methods, and releaseAll
 * tears them down once the extractors have been used.
 */
package com.meituan.msi.api.video.compress;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;

import com.meituan.msi.MsiContext;
import com.meituan.msi.api.video.compress.callback.ProgressCallback;
import com.meituan.msi.api.video.compress.surface.EncoderInputSurface;
import com.meituan.msi.log.MsiLogger;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * API 18 is the floor because MediaMuxer and MediaCodec.createInputSurface first appear there;
 * branches below use the array-based buffer APIs before Lollipop.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class VideoCompressor {

    /**
     * Wait in microseconds for codec output polls and the end-of-stream input dequeue; a poll that
     * times out returns INFO_TRY_AGAIN_LATER instead of blocking.
     */
    private static final int TIMEOUT_USEC = 2500;

    /**
     * The same 2500-microsecond wait, used only when dequeuing decoder input for a regular sample.
     */
    private final int timeoutUs = 2500;

    /**
     * Output height, -1 until compress sets it; queryEncoderCapabilities may clamp it and
     * startWithRetry may replace it, and setupCodecs reads the final value.
     */
    private int targetHeight = -1;

    private int targetWidth = -1;
    /**
     * The caller's bitrate and a fixed 25 fps are set in compress; queryEncoderCapabilities may
     * clamp both before setupCodecs writes them into the encoder format.
     */
    private int bitrate = -1;
    private int frameRate = -1;

    /**
     * Created by setupCodecs and set to null on release, so the release helpers do nothing on a
     * second call.
     */
    private MediaCodec encoder;
    private MediaCodec decoder;

    /**
     * Shared by encoder draining, decoder draining and the sample copies; each use overwrites the
     * fields before reading them.
     */
    private MediaCodec.BufferInfo bufferInfo;
    private MediaMuxer muxer;

    private String outputPath;

    /**
     * Set when start is called, so releaseAll only calls stop on a started muxer, which MediaMuxer
     * would otherwise reject with IllegalStateException.
     */
    private boolean muxerStarted;

    /**
     * Set on the encoder's format-changed path; setupCodecs resets it to -1 before each transcode.
     */
    private int muxerTrackIndex;

    private EncoderInputSurface inputSurface;

    public Uri sourceUri;

    /**
     * Source size after applying rotation, used for the screen scale and for the 30% fallback
     * size.
     */
    private int srcWidth;
    private int srcHeight;

    // 计算压缩比
    private float computeScale(int width, int height, int screenWidth, int screenHeight) {
        // Orients the pair landscape before comparing it with the screen; the add-and-subtract
        // steps swap the values without a temporary, e.g. 720x1280 becomes 1280x720.
        if (width < height) {
            width += height;
            // noinspection SuspiciousNameCombination
            height = width - height;
            width = width - height;
        }
        // 比较分辨率
        float scaleWidth = (float)width / (float)screenWidth  ;
        float scaleHeight = (float)height / (float)screenHeight  ;

        // Returns -1 when both ratios are below 1, meaning the video already fits; otherwise the
        // larger ratio, which is then at least 1, e.g. 3840x2160 on a 1080x1920 screen gives
        // max(3.56, 1.125) = 3.56.
        if (scaleWidth < 1 && scaleHeight < 1) {
            return -1f;
        }

        return Math.max(scaleWidth, scaleHeight);
    }

    /**
     * Returns true when no exception reached the catch below; newWidth 0 derives the size from the
     * screen scale, and progress is reported as a 0-100 percentage of the source duration.
     */
    public boolean compress(Uri inputUri, String outputPath, int newWidth, int newHeight, int bitrate, ProgressCallback callback) {
        sourceUri = inputUri;
        this.outputPath = outputPath;

        // 参数校验
        if (isInvalidArgs(outputPath, newWidth, newHeight, bitrate)) {
            return false;
        }

        String width;
        String height;
        String rotation;
        float scale = 1;
        // 从uri读取 宽高和角度
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(MsiContext.getContext(), inputUri);

        width = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        height = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        rotation = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

        // Screen size in pixels drives the automatic scale used when newWidth is 0.
        DisplayMetrics dm = MsiContext.getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        String durationStr = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            metadataRetriever.release();
        } catch (IOException e) {
            MsiLogger.log("compressVideo exception : " + e.toString());
        }
        long duration;
        int[] realSize;
        // A missing or non-numeric duration, width or height makes valueOf throw
        // NumberFormatException, so compress returns false before any codec or muxer exists;
        // duration is converted to microseconds to match presentationTimeUs, e.g. 10000 ms becomes
        // 10,000,000.
        try {
            duration = Long.valueOf(durationStr) * 1000;

            // 视频的真实方向
            realSize = getRotatedSize(rotation, Integer.valueOf(width), Integer.valueOf(height));
        } catch (NumberFormatException e) {
            MsiLogger.log("compressVideo exception : " + e.toString());
            return false;
        }

        srcWidth = realSize[0];
        srcHeight = realSize[1];

        // 实际压缩的比例
        scale = computeScale(srcWidth, srcHeight, screenWidth, screenHeight);
        // -1 from computeScale means no downscaling, so the divisor becomes 1.
        if(scale == -1) {
            scale = 1;
        }

        this.bitrate = bitrate;
        this.frameRate = 25;

        // 真实的压缩尺寸类型
        if(newWidth ==0) {
            // Truncation keeps the divisor a whole number of at least 1, so there is no division
            // by zero; e.g. 3.56 gives 3 and 3840x2160 becomes 1280x720, while 1.78 gives 1 and
            // keeps the source size.
            int intScale = (int) scale;
            targetWidth = srcWidth / intScale;
            targetHeight = srcHeight / intScale;

        } else {
            // Explicit sizes are swapped the same way as the source when rotation is 90 or 270.
            int[] realSize_ = getRotatedSize(rotation, newWidth, newHeight);
            targetWidth = realSize_[0];
            targetHeight = realSize_[1];

        }

        // Rounds odd targets down to even, e.g. 721 becomes 720.
        alignDimensions();

        long startTime = System.currentTimeMillis();

        File dstFile = new File(outputPath);

        MediaExtractor videoExtractor = null;
        MediaExtractor audioExtractor = null;
        boolean failed;

        try {

            // Two extractors on the same Uri let video and audio be read independently, each with
            // its own selected track and read position.
            videoExtractor = new MediaExtractor();
            videoExtractor.setDataSource(MsiContext.getContext(), inputUri, null);

            audioExtractor = new MediaExtractor();
            audioExtractor.setDataSource(MsiContext.getContext(), inputUri, null);

            // A muxer creation failure is rethrown unchecked so the outer catch logs it and marks
            // the call failed.
            try {
                muxer = new MediaMuxer(this.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (IOException ioe) {
                throw new RuntimeException("MediaMuxer creation failed", ioe);
            }


            // 从原始视频中复制音轨（不做编解码）
            int outAudioTrackIndex = 0;

            // The audio track is added now because MediaMuxer accepts no new tracks after start,
            // which happens later in copyTrack or once the encoder's output format is known.
            int audioTrackIndex = findTrack(audioExtractor, true);
            long spts = -1;
            if (audioTrackIndex >= 0) {
                audioExtractor.selectTrack(audioTrackIndex);
                audioExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                // 使用音轨属性在混合器(muxer)中创建音轨
                MediaFormat audioFormat = audioExtractor.getTrackFormat(audioTrackIndex);
                outAudioTrackIndex = muxer.addTrack(audioFormat);
            }


            // 如果两个视频宽高相等，直接复制视频轨道
            if (newWidth == srcWidth && newHeight == srcHeight) {
                if (bufferInfo == null) {
                    bufferInfo = new MediaCodec.BufferInfo();
                }
                // Called with spts -1, so the returned value is also -1 and the audio copy below
                // starts from time 0.
                spts = copyTrack(videoExtractor, muxer, bufferInfo, -1, -1, dstFile, false);
            } else {
                // Otherwise the video is transcoded: decoder output renders to a surface that is
                // redrawn into the encoder's input surface, so no raw frames pass through Java
                // buffers.
                int videoTrackIndex = findTrack(videoExtractor, false);
                if(videoTrackIndex >= 0) {
                    videoExtractor.selectTrack(videoTrackIndex);
                    videoExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    // 判断硬件资源
                    MediaFormat format = videoExtractor.getTrackFormat(videoTrackIndex);
                    // Checks encoder support and starts the codecs; a RuntimeException here skips
                    // the loop and ends the call as failed.
                    validateFormat(format);


                    // sawEOS marks that end-of-stream was queued into the decoder; sawEOS2 marks
                    // that the encoder emitted its end-of-stream buffer, which ends the loop.
                    boolean sawEOS = false;
                    boolean sawEOS2 = false;
                    // 视频轨道在混合器中的索引，-233 表示尚未添加
                    int outVideoTrackIndex = -233;
                    // These arrays are only read before Lollipop; newer devices fetch each buffer
                    // by index.
                    ByteBuffer[] decBuffers = decoder.getInputBuffers();
                    ByteBuffer[] outputBuffers = encoder.getOutputBuffers();

                    // Each pass feeds at most one sample to the decoder, then drains encoder and
                    // decoder until both report nothing ready.
                    while (!sawEOS2) {

                        if (!sawEOS) {
                            int sampleTrackIndex = videoExtractor.getSampleTrackIndex();
                            boolean sawDecoderEOS = false;
                            // Only the video track is selected on this extractor, so the index is
                            // this track or -1 at the end.
                            if (sampleTrackIndex == videoTrackIndex) {
                                int inputBufferIndex = decoder.dequeueInputBuffer(timeoutUs);
                                // 可用的buffer才进行处理
                                if (inputBufferIndex >= 0) {
                                    ByteBuffer inputBuffer;
                                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        inputBuffer = decBuffers[inputBufferIndex];
                                    } else {
                                        inputBuffer = decoder.getInputBuffer(inputBufferIndex);
                                    }
                                    int chunkSize = videoExtractor.readSampleData(inputBuffer, 0);
                                    // A negative read means no sample remains, so an empty buffer
                                    // flagged end-of-stream is queued to let the decoder flush.
                                    if (chunkSize < 0) {
                                        decoder.queueInputBuffer(inputBufferIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                        sawEOS = true;
                                    } else {
                                        long presentationTimeUs = videoExtractor.getSampleTime();
                                        decoder.queueInputBuffer(inputBufferIndex, 0, chunkSize, presentationTimeUs, 0 /*flags*/);
                                        // Advancing only after a successful queue means a busy
                                        // decoder retries the same sample on the next pass.
                                        videoExtractor.advance();
                                    }
                                }
                            } else if (sampleTrackIndex == -1) {
                                // 没有更多样本，向解码器发送结束标志
                                sawDecoderEOS = true;
                            }

                            // If no decoder input is free, sawEOS stays false and the next pass
                            // sees track index -1 again and retries.
                            if (sawDecoderEOS) {
                                // 可用的buffer才进行处理
                                int inputBufferIndex = decoder.dequeueInputBuffer(TIMEOUT_USEC);
                                if (inputBufferIndex >= 0) {
                                    decoder.queueInputBuffer(inputBufferIndex, 0, 0, 0L,
                                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                    sawEOS = true;
                                }
                            }
                        }

                        boolean decoderRun = true;
                        boolean encoderRun = true;
                        // The decoder is polled only when the encoder has nothing ready, which
                        // drains encoded output before another frame is drawn into the encoder.
                        // The loop ends once the encoder has timed out and the decoder has timed
                        // out or reached end of stream.
                        while (decoderRun || encoderRun) {
                            int encoderStatu = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
                            if (encoderStatu == MediaCodec.INFO_TRY_AGAIN_LATER) {
                                // no output available yet
                                encoderRun = false;
                            } else if (encoderStatu == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                // Only the array-based path needs the refreshed output array.
                                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                                    outputBuffers = encoder.getOutputBuffers();
                                }
                            } else if (encoderStatu == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                MediaFormat newFormat = encoder.getOutputFormat();
                                // -233 means the video track is not added yet; whichever of this
                                // path or the codec-config path below runs first adds it, and the
                                // muxer starts at once since any audio track was added earlier.
                                if (outVideoTrackIndex == -233) {
                                    outVideoTrackIndex = muxerTrackIndex = muxer.addTrack(newFormat);
                                    muxerStarted = true;
                                    muxer.start();
                                }
                            } else if (encoderStatu < 0) {

                                throw new RuntimeException(
                                        "unexpected result from mEncoder.dequeueOutputBuffer: " +
                                                encoderStatu);
                            } else {
                                ByteBuffer encodedData;
                                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                                    encodedData = outputBuffers[encoderStatu];
                                } else {
                                    encodedData = encoder.getOutputBuffer(encoderStatu);
                                }
                                if (encodedData == null) {
                                    throw new RuntimeException("encoderOutputBuffer " + encoderStatu +
                                            " was null");
                                }

                                // 编码配置数据中拆分出 SPS 和 PPS
                                if (bufferInfo.size > 1) {
                                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                                        muxer.writeSampleData(outVideoTrackIndex, encodedData, bufferInfo);
                                    } else if (outVideoTrackIndex == -233) {
                                        byte[] keyFrameBytes = new byte[bufferInfo.size];
                                        encodedData.limit(bufferInfo.offset + bufferInfo.size);
                                        encodedData.position(bufferInfo.offset);
                                        encodedData.get(keyFrameBytes);
                                        ByteBuffer sps = null;
                                        ByteBuffer pps = null;
                                        // Scans backwards for the last 00 00 00 01 start code
                                        // beyond position 3; bytes before it become sps and the
                                        // rest, start code included, pps. E.g. a 20-byte buffer
                                        // whose last start code begins at offset 12 matches at i =
                                        // 15, giving 12 and 8 bytes. With no match neither csd
                                        // entry is set.
                                        for (int i = bufferInfo.size - 1; i >= 0; i--) {
                                            if (i > 3 && keyFrameBytes[i] == 1 && keyFrameBytes[i - 1] == 0 && keyFrameBytes[i - 2] == 0 && keyFrameBytes[i - 3] == 0) {
                                                sps = ByteBuffer.allocate(i - 3);
                                                pps = ByteBuffer.allocate(bufferInfo.size - (i - 3));
                                                sps.put(keyFrameBytes, 0, i - 3).position(0);
                                                pps.put(keyFrameBytes, i - 3, bufferInfo.size - (i - 3)).position(0);
                                                break;
                                            }
                                        }

                                        // Uses the final target size so the track matches the
                                        // encoder's configured dimensions.
                                        MediaFormat outFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, targetWidth, targetHeight);
                                        if (sps != null && pps != null) {
                                            outFormat.setByteBuffer("csd-0", sps);
                                            outFormat.setByteBuffer("csd-1", pps);
                                        }
                                        outVideoTrackIndex = muxer.addTrack(outFormat);
                                        muxer.start();
                                        muxerStarted = true;
                                    }
                                }

                                // Read the flag before releasing, since the index goes back to the
                                // encoder and the next dequeue overwrites bufferInfo.
                                boolean isEOF = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;

                                encoder.releaseOutputBuffer(encoderStatu, false);
                                sawEOS2 = isEOF;
                            }

                            // Decoder output is only polled right after the encoder timed out.
                            if (encoderStatu == MediaCodec.INFO_TRY_AGAIN_LATER) {
                                //start decoding
                                final int outIndex = decoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
                                if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                                    decoderRun = false;
                                } else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                    // 解码输出直接渲染到 Surface，无需处理
                                } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                    decoder.getOutputFormat();
                                } else if (outIndex < 0) {
                                    throw new RuntimeException("unexpected result from mDecoder.dequeueOutputBuffer: " + outIndex);
                                } else {
                                    boolean queueInputBufferCreateFailed = false;
                                    // A zero-size buffer holds no picture, so it is released
                                    // without rendering; rendering sends the frame to the decoder
                                    // surface.
                                    boolean doRender = (bufferInfo.size != 0);
                                    decoder.releaseOutputBuffer(outIndex, doRender);

                                    if (doRender) {
                                        try {
                                            // Waits for the rendered frame; if the wait throws,
                                            // that frame is neither drawn nor timestamped.
                                            inputSurface.awaitNewFrame();
                                        } catch (Exception e) {
                                            queueInputBufferCreateFailed = true;
                                        }
                                        if (!queueInputBufferCreateFailed) {
                                            inputSurface.drawFrame();
                                            // Timestamps the encoder frame with the decoder time
                                            // scaled by 1000, e.g. 40,000 becomes 40,000,000,
                                            // before swapBuffers submits it.
                                            inputSurface.setPresentationTime(bufferInfo.presentationTimeUs * 1000);
                                            if (callback != null) {
                                                // Percentage of the source duration, e.g. 2,500,000
                                                // µs of a 10,000,000 µs video reports 25.
                                                callback.onProgress((float) bufferInfo.presentationTimeUs
                                                        / duration * 100);
                                            }
                                            inputSurface.swapBuffers();
                                        }

                                    }

                                    // Decoder end-of-stream reaches the surface-fed encoder
                                    // through signalEndOfInputStream; the encoder later emits its
                                    // own end-of-stream buffer, which sets sawEOS2.
                                    if((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                        encoder.signalEndOfInputStream();
                                        decoderRun = false;
                                    }
                                }
                            }
                        }
                    }
                }

                videoExtractor.unselectTrack(videoTrackIndex);
            }

            // Copies the audio from time 0 to the end, since dpts -1 disables the cut-off, into
            // the track added earlier; returns at once if there is no audio track.
            copyTrack(audioExtractor, muxer, bufferInfo, spts, -1, dstFile, outAudioTrackIndex);
            failed = false;

        } catch (Exception e) {
            // Codec, muxer and capability errors all land here and make the result false; the
            // finally block still frees both extractors.
            MsiLogger.log("compressVideo exception : " + e.toString());
            failed = true;
        } finally {
            if (videoExtractor != null) {
                videoExtractor.release();
            }

            if(audioExtractor != null) {
                audioExtractor.release();
            }
        }

        // Codecs, surface and muxer are released on success and failure alike, with stop only
        // called on a started muxer.
        releaseAll();
        return !failed;
    }

    /**
     * Rotation metadata is a decimal string; only "90" and "270" swap the pair and any other
     * value, including null, keeps it, e.g. 1920x1080 with "90" gives 1080x1920.
     */
    private int[] getRotatedSize(String rotation, int w, int h) {
        // 原始尺寸和旋转角度获取转头后的尺寸
        if ("90".equals(rotation) || "270".equals(rotation)) {
            return new int[]{h, w};

        }
        return new int[]{w, h};

    }

    // 复制原视频轨道数据
    @SuppressLint("WrongConstant")
    private long copyTrack(MediaExtractor extractor, MediaMuxer muxer, MediaCodec.BufferInfo bufferInfo, long spts, long dpts, File isrc, boolean video) throws Exception {

        // The flag goes to findTrack's audio argument, so false selects the first video track, as
        // compress's direct-copy call does; no matching track returns -1 without adding anything.
        int index = findTrack(extractor, video);
        if (index < 0) {
            return -1;
        }
        extractor.selectTrack(index);

        MediaFormat dstFormat = extractor.getTrackFormat(index);
        int dstTrackIndex = muxer.addTrack(dstFormat);

        // With false the muxer starts right after this track is added, since the audio track was
        // added before.
        if (!video) {
            muxer.start();
            muxerStarted = true;
        }

        // The source's maximum sample size sizes the one direct buffer each sample is read into.
        int bufferSize = dstFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
        long sampleTime = -1;
        // A positive spts seeks to the sync sample at or before it; otherwise copying starts at 0.
        if (spts > 0) {
            extractor.seekTo(spts, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

        } else {
            extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }


        ByteBuffer buffer = ByteBuffer.allocateDirect(bufferSize);
        boolean sawEOS = false;
        while (!sawEOS) {


            int trackIndex = extractor.getSampleTrackIndex();
            if (trackIndex == index) {
                bufferInfo.size = extractor.readSampleData(buffer, 0);

                if (bufferInfo.size < 0) {
                    bufferInfo.size = 0;
                    sawEOS = true;
                } else {
                    bufferInfo.presentationTimeUs = extractor.getSampleTime();
                    // Records the first copied timestamp only when a start time was given, so a
                    // call with spts -1 returns -1.
                    if (spts > 0 && sampleTime == -1) {
                        sampleTime = bufferInfo.presentationTimeUs;
                    }

                    // A non-negative dpts stops at the first sample at or past it; -1 copies to
                    // the end.
                    if (dpts >= 0 && bufferInfo.presentationTimeUs >= dpts) {
                        sawEOS = true;
                    } else {
                        bufferInfo.offset = 0;
                        // Each sample is read at offset 0 and the extractor's sample flags are
                        // passed through as they are.
                        bufferInfo.flags = extractor.getSampleFlags();
                        muxer.writeSampleData(dstTrackIndex, buffer, bufferInfo);
                        extractor.advance();
                    }
                }

            } else if (trackIndex == -1) {
                sawEOS = true;
            }
        }
        // Unselecting leaves the extractor free for another track selection.
        extractor.unselectTrack(index);
        return sampleTime;
    }


    // 按 dstTrackIndex 复制原视频的音轨数据
    @SuppressLint("WrongConstant")
    private long copyTrack(MediaExtractor extractor, MediaMuxer muxer, MediaCodec.BufferInfo bufferInfo, long spts, long dpts, File isrc, int dstTrackIndex) throws Exception {

        // Select the first audio track
        int index = findTrack(extractor, true);
        // Picks the first audio track and writes into the caller's dstTrackIndex; this overload
        // adds no track and never starts the muxer, which must already be started for
        // writeSampleData.
        if (index < 0) {
            return -1;
        }

        // Copy the samples from MediaExtractor to MediaMuxer until we get
        // to the end of the track or the PTS reaches dpts.

        extractor.selectTrack(index);
        MediaFormat dstFormat = extractor.getTrackFormat(index);

        // Same buffer sizing and seek rule as the other overload.
        int bufferSize = dstFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
        long sampleTime;
        if (spts > 0) {
            extractor.seekTo(spts, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        } else {
            extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }


        ByteBuffer buffer = ByteBuffer.allocateDirect(bufferSize);
        boolean sawEOS = false;
        sampleTime = -1;
        while (!sawEOS) {


            int trackIndex = extractor.getSampleTrackIndex();
            if (trackIndex == index) {
                bufferInfo.size = extractor.readSampleData(buffer, 0);

                if (bufferInfo.size < 0) {
                    bufferInfo.size = 0;
                    sawEOS = true;
                } else {
                    bufferInfo.presentationTimeUs = extractor.getSampleTime();
                    if (spts > 0 && sampleTime == -1) {
                        sampleTime = bufferInfo.presentationTimeUs;
                    }

                    if (dpts >= 0 && bufferInfo.presentationTimeUs >= dpts) {
                        sawEOS = true;
                    } else {
                        bufferInfo.offset = 0;
                        bufferInfo.flags = extractor.getSampleFlags();
                        // Writing to a track index added beforehand is what lets the audio track
                        // exist before the muxer starts.
                        muxer.writeSampleData(dstTrackIndex, buffer, bufferInfo);
                        extractor.advance();
                    }
                }

            } else if (trackIndex == -1) {
                sawEOS = true;
            }
        }
        extractor.unselectTrack(index);
        return sampleTime;
    }


    // 找到第一次出现音/视频的索引
    private int findTrack(MediaExtractor extractor, boolean audio) {
        // Returns the first track whose MIME starts with audio/ or video/ as the flag chooses;
        // -233 when none matches, which callers test as any negative value.
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (audio) {
                if (mime.startsWith("audio/")) {
                    return i;
                }
            } else {
                if (mime.startsWith("video/")) {
                    return i;
                }
            }
        }
        return -233;
    }

    /**
     * The capability query runs first so its clamped size, bitrate and frame rate are what
     * startWithRetry configures; either check failing throws, which compress turns into false.
     */
    private void validateFormat(MediaFormat format) {
        // 压缩宽高度并不是最终宽高度
        boolean queryEncoder = queryEncoderCapabilities("video/avc", targetWidth, targetHeight,
                bitrate, frameRate);

        if (!queryEncoder) {
            throw new RuntimeException("Codec parameters not supported by the device");
        }

        boolean startCodecSuccess = startWithRetry(format);

        if (!startCodecSuccess) {
            throw new RuntimeException("Failed to start decoder with any resolution");
        }

    }


    /**
     * Stops then releases each codec, then the surface, then the muxer; nulling each field makes a
     * repeat call do nothing.
     */
    private void releaseAll() {
        if (encoder != null) {
            encoder.stop();
            encoder.release();
            encoder = null;
        }

        if (decoder != null) {
            decoder.stop();
            decoder.release();
            decoder = null;
        }

        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }

        if (muxer != null) {
            if (muxerStarted) {
                try {
                    muxer.stop();
                } catch (IllegalStateException e) {
                    MsiLogger.log("compressVideo exception : " + e.toString());
                }
            }
            muxer.release();
            muxer = null;
        }
    }

    /**
     * Releases without stopping, to clear a partial setup between start attempts; the muxer is
     * left alone.
     */
    private void releaseCodecs() {
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }

        if (decoder != null) {
            decoder.release();
            decoder = null;
        }

        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }

    /**
     * E.g. 1279 becomes 1278; startWithRetry calls this again after clamping or fallback may have
     * changed the targets.
     */
    private void alignDimensions() {
        // 必须是偶数
        if (targetWidth % 2 == 1) {
            targetWidth--;
        }

        if (targetHeight % 2 == 1) {
            targetHeight--;
        }
    }

    /**
     * Tries at most twice: first with the current targets, then with 30% of the source, e.g.
     * 1920x1080 falls back to 576x324 and 1280x721 to 384x216. The fallback size skips the
     * capability clamp, and a second failure returns false.
     */
    private boolean startWithRetry(MediaFormat format) {
        boolean fallback = false;
        while (true) {
            try {

                // Clears any codec or surface left by a failed earlier attempt before creating new
                // ones.
                releaseCodecs();

                if (fallback) {
                    targetWidth = (int) (srcWidth * 0.3f);
                    targetHeight = (int) (srcHeight * 0.3f);
                }

                alignDimensions();

                setupCodecs(format);

                return true;

            } catch (Exception e) {
                if (fallback) {
                    return false;
                }
                fallback = true;

            }
        }

    }

    /**
     * The first encoder listing codecMime decides: false if it lacks surface input, true before
     * Lollipop with no range checks, otherwise true after clamping fields into its ranges; false
     * when no encoder lists the type.
     */
    private boolean queryEncoderCapabilities(String codecMime, int width, int height, int bitrate, int frameRate) {
        // 查询编码器的支持情况
        MediaCodecInfo[] codecInfos;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // ALL_CODECS lists every codec on the device, not only those for regular playback.
            MediaCodecList mcl = new MediaCodecList(MediaCodecList.ALL_CODECS);
            codecInfos = mcl.getCodecInfos();
        } else {
            codecInfos = new MediaCodecInfo[MediaCodecList.getCodecCount()];
            for (int i = 0; i < codecInfos.length; i++) {
                codecInfos[i] = MediaCodecList.getCodecInfoAt(i);
            }
        }
        for (MediaCodecInfo codecInfo : codecInfos) {
            if (!codecInfo.isEncoder()) {
                continue;
            }

            String[] types = codecInfo.getSupportedTypes();
            for (String type : types) {
                if (type.equalsIgnoreCase(codecMime)) {
                    MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(codecMime);
                    boolean isColorSupport = false;
                    for (int c : codecCapabilities.colorFormats) {
                        // Surface input is required because setupCodecs feeds the encoder through
                        // createInputSurface.
                        if (c == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface) {
                            isColorSupport = true;
                            break;
                        }
                    }

                    if (!isColorSupport) {
                        return false;
                    }

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        return true;
                    }


                    MediaCodecInfo.VideoCapabilities capabilities = codecCapabilities.getVideoCapabilities();

                    // 如果宽高度不支持
                    if (!capabilities.isSizeSupported(width, height)) {
                        // Width and height are clamped into their own ranges separately, so the
                        // pair can still be an unsupported combination; e.g. a 2560 target with
                        // widths up to 1920 becomes 1920.
                        targetHeight = capabilities.getSupportedHeights().clamp(targetHeight);
                        targetWidth = capabilities.getSupportedWidths().clamp(targetWidth);
                    }

                    if (!capabilities.getBitrateRange().contains(bitrate)) {
                        // E.g. a 20,000,000 bitrate against a range ending at 12,000,000 becomes
                        // 12,000,000.
                        this.bitrate = capabilities.getBitrateRange().clamp(bitrate);
                    }

                    if (!capabilities.getSupportedFrameRates().contains(frameRate)) {
                        this.frameRate = capabilities.getSupportedFrameRates().clamp(frameRate);
                    }

                    return true;
                }

            }
        }
        return false;
    }

    // 开启解码/编码器
    private void setupCodecs(MediaFormat format) throws IOException {
        // A fresh BufferInfo per setup, shared by the transcode loop and the later audio copy.
        bufferInfo = new MediaCodec.BufferInfo();
        // The muxer track and the encoder both use targetWidth/targetHeight after alignment and
        // clamping.
        MediaFormat videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, targetWidth, targetHeight);

        videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // KEY_I_FRAME_INTERVAL is in seconds, so a key frame is requested every 10 seconds.
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);


        // 创建 video/avc 类型的编码器
        encoder = MediaCodec.createEncoderByType("video/avc");
        // No surface is passed here; the input surface is requested afterwards, between configure
        // and start, as MediaCodec requires.
        encoder.configure(videoFormat,
                null,
                null,
                MediaCodec.CONFIGURE_FLAG_ENCODE);

        inputSurface = new EncoderInputSurface(encoder.createInputSurface());
        inputSurface.makeCurrent();
        encoder.start();

        // The decoder type comes from the source track's own MIME, unlike the fixed AVC encoder.
        decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));

        // 获取创建解码器的输出端Surface,Surface负责显示解码得到的画面数据
        inputSurface.createDecoderSurface();
        // Decoded frames go to the surface from createDecoderSurface instead of output buffers,
        // which is why the loop releases decoder buffers with the render flag and reads no pixel
        // data.
        decoder.configure(format, inputSurface.getDecoderSurface(), null, 0);
        decoder.start();

        // 重置视频轨道在混合器中的索引
        muxerTrackIndex = -1;

    }

    /**
     * Only the numeric arguments are checked: negative sizes or a non-positive bitrate are
     * rejected, while newWidth 0 selects automatic sizing.
     */
    private boolean isInvalidArgs(String outputPath, int newWidth, int newHeight, int bitrate) {
        if (newWidth < 0 || newHeight < 0 || bitrate <= 0) {
            return true;
        }
        return false;
    }
}
