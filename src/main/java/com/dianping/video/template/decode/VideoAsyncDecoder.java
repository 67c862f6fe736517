/*
 * Decodes one video track through a MediaCodec that renders into a SurfaceTexture, so each frame
 * appears in an external OES texture. Extraction and decoding run on a worker submitted to the
 * executor in prepare(), while the rendering caller pulls one frame at a time through
 * stepPipeline(). run() alternates between a seek step (state 0) and runDecodeLoop (state 1); the
 * decode loop queues samples and then drains output until one frame has been handed over. The two
 * threads exchange each frame through stateLock: the worker renders a buffer, waits on frameLock
 * for onFrameAvailable, and then parks until stepPipeline latches the image and wakes it. seekTo
 * resets state to 0 and wakes both waits, release ends the loop, and a failure on the worker is
 * stored and rethrown by the next stepPipeline call.
 */
package com.dianping.video.template.decode;

import static android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Surface;
import android.webkit.URLUtil;

import com.dianping.video.codec.MediaCodecVideoInfo;
import com.dianping.video.config.PeacockHornConfig;
import com.dianping.video.report.NetReporter;
import com.dianping.video.template.util.ContextHolder;
import com.dianping.video.template.exception.TemplateProcessException;
import com.dianping.video.util.DebugUtil;
import com.dianping.video.util.MediaTrackUtils;
import com.dianping.video.util.UnifyCodeLog;
import com.dianping.video.util.VideoInfoUtils;
import com.dianping.video.util.VideoLog;
import com.dianping.video.videofilter.transcoder.codec.CodecFinder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnFrameAvailableListener to learn when a rendered decoder buffer reaches the
 * SurfaceTexture, and Runnable so prepare() can hand the decode loop to the executor.
 */
public class VideoAsyncDecoder extends TextureDecoder implements SurfaceTexture.OnFrameAvailableListener, Runnable {
    private final String logTag = VideoAsyncDecoder.class.getSimpleName();
    /**
     * Created or replaced only in createDecoder; the worker stops and releases it in
     * releaseResources once the loop ends.
     */
    public MediaCodec decoder;
    private MediaExtractor extractor;
    private MediaFormat inputFormat;
    private MediaFormat actualOutputFormat;
    /**
     * Set when the decoder emits its end-of-stream buffer; stepPipeline stops delivering frames
     * once it is true, and each seek clears it.
     */
    private boolean decoderEos = false;
    private boolean decoderStarted;
    private int trackIndex;

    // 解码线程和渲染线程 共享的变量
    private final Object frameLock = new Object();
    /**
     * Filled by dequeueOutputBuffer on the worker; the consumer reads presentationTimeUs while the
     * worker is parked in drainDecoder, so the value belongs to the frame just latched.
     */
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Set when runDecodeLoop first runs; a seek flushes the codec only after this, because before
     * any input the codec holds nothing to flush.
     */
    public boolean decodeStarted = false;
    private volatile boolean isRunning = true;
    //生产 : 0，处理Seek；1，生产Frame
    private volatile int state = 0;
    /**
     * Monitor for the producer/consumer handshake; producerWaiting and consumerWaiting are read
     * and written only while holding it.
     */
    private final Object stateLock = new Object();
    /**
     * Indexed by the value dequeueInputBuffer returns; refreshed every time a decoder is started.
     */
    private ByteBuffer[] inputBuffers;

    private long seekTimeUs = 0;
    /**
     * True for a hard seek, which flushes the codec so frames queued before the seek are dropped.
     */
    private volatile boolean seekFlush;

    /**
     * True only while the worker sits in waitForFrame; seekTo and release fake frameAvailable only
     * in that case, so no stale signal lets a later wait return early.
     */
    private volatile boolean frameWaiting = false;
    private volatile boolean frameAvailable;

    /**
     * Counts INFO_TRY_AGAIN_LATER results so that only every 200th is logged.
     */
    private int drainDecodeCount;
    /**
     * Written by the worker in run()'s catch block and turned into an exception by checkError on
     * the consumer's thread.
     */
    private Exception error;
    private boolean hasError = false;
    private String decoderName;
    /**
     * Kept open because the extractor reads through its file descriptor; it is closed only after
     * the extractor is released.
     */
    private FileInputStream fileInputStream;
    /**
     * True while the worker holds a rendered frame and waits on stateLock for the consumer.
     */
    private boolean producerWaiting;
    /**
     * True while stepPipeline waits on stateLock for a frame; drainDecoder wakes it only then.
     */
    private boolean consumerWaiting;
    /**
     * Created only when PeacockHornConfig.decoderUseHandler is on, so frame-available callbacks
     * arrive on its looper instead of the SurfaceTexture default.
     */
    private HandlerThread asyncThread;
    /**
     * Capability snapshot of the chosen codec, filled by configureCodec and used only in log and
     * error messages.
     */
    private MediaCodecVideoInfo codecInfo = new MediaCodecVideoInfo();

    /**
     * Checked by both threads; once true, stepPipeline, seekTo and the decode loop stop doing
     * work.
     */
    public volatile boolean released2 = false;

    public VideoAsyncDecoder(String videoPath, String tag) {
        super(videoPath, tag);
    }

    @Override
    public void prepare() {
        // Texture creation and updateTexImage need the GL context that owns this texture to be
        // current, so prepare() must run on the rendering thread.
        int[] textures = new int[1];
        GLES20.glGenTextures(textures.length, textures, 0);
        for (int id : textures) {
            GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, id);
            GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        // With the flag on, onFrameAvailable runs on this dedicated thread's looper, independent
        // of whatever looper the calling thread has.
        if (PeacockHornConfig.decoderUseHandler) {
            asyncThread = new HandlerThread("peacock-video-async-Decoder");
            asyncThread.start();
        }
        textureId = textures[0];
        surfaceTexture = new SurfaceTexture(textureId);

        if (asyncThread != null) {
            surfaceTexture.setOnFrameAvailableListener(this, new Handler(asyncThread.getLooper()));
        } else {
            surfaceTexture.setOnFrameAvailableListener(this);
        }
        // The codec is configured against this Surface, so the worker may start only after it
        // exists.
        surface = new Surface(surfaceTexture);
        // The worker begins with prepareExtractor; any failure there is reported through the
        // stored error, not thrown from prepare().
        executor.execute(this);
    }

    /**
     * 解码线程：处理Seek并持续解码
     */
    @Override
    public void run() {
        try {
            // Opens the source and creates the codec on the worker, so slow codec setup does not
            // block the caller.
            prepareExtractor();
            while (isRunning) {
                if (state == 0) {
                    // Mode 0 is MediaExtractor.SEEK_TO_PREVIOUS_SYNC, so decoding restarts at the
                    // sync sample at or before seekTimeUs; the first pass seeks to 0.
                    extractor.seekTo(seekTimeUs, 0);
                    // The flush happens only once the codec has received input. A soft seek
                    // repositions the extractor without dropping buffered frames, unless end of
                    // stream was already queued to the codec.
                    if (seekFlush || extractorEos) {
                        if (decodeStarted) {
                            VideoLog.debug(logTag, "createDecoder ");
                            decoder.flush();
                        }
                    }
                    // Clearing both end-of-stream flags lets decoding resume after a seek made
                    // once the stream had already ended.
                    decoderEos = false;
                    extractorEos = false;
                    // The next iteration runs runDecodeLoop; seekTo may set state back to 0 at any
                    // time, which ends the current decode pass.
                    state = 1;
                } else {
                    runDecodeLoop();
                }
            }
        } catch (Exception e) {
            // hasError and error are set before notifyAll so that a consumer woken in stepPipeline
            // sees them in its second checkError call.
            hasError = true;
            isRunning = false;
            error = e;

            logError("RunError", "message is " + DebugUtil.getStackTraceString(e));
            synchronized (stateLock) {
                stateLock.notifyAll();
            }
        } finally {
            try {
                // Runs on the worker whether the loop ended through release() or through an error;
                // its own failures are only printed.
                releaseResources();
            } catch (Exception error1) {
                error1.printStackTrace();
            }
        }
    }

    private void prepareExtractor() {
        long timeMillis = System.currentTimeMillis();
        // Fails fast with code -20001 before touching MediaExtractor if the path cannot be read.
        if (!VideoInfoUtils.isFileAvailable(path, ContextHolder.context, ContextHolder.permission)) {
            throw new TemplateProcessException(-20001, "video file is not exist, path = " + path);
        }
        if (extractor == null) {
            extractor = new MediaExtractor();
        }
        try {
            // Content URIs go through the ContentResolver-based overload; every other path is
            // opened as a file and passed by descriptor.
            if(URLUtil.isContentUrl(path)){
                extractor.setDataSource(ContextHolder.context, Uri.parse(path), null);
            } else{
                File file = new File(path);
                fileInputStream = new FileInputStream(file);
                FileDescriptor fd = fileInputStream.getFD();
                extractor.setDataSource(fd);
            }
            // The chosen track index is kept in the field so drainExtractor can reject samples
            // from other tracks.
            trackIndex = MediaTrackUtils.findDolbyTrack(extractor, "video/");
        }catch (FileNotFoundException fe){
            throw new TemplateProcessException(-20001, "video file is not exist, path = " + path);
        } catch (Exception e) {
            String stackError = DebugUtil.getStackTraceString(e);
            UnifyCodeLog.e("VADInitCodecError", "video path is " + path + " , decoder extractor error :" + stackError);
            // Permission failures are told apart only by searching the stack trace text; they get
            // -20045, and every other setup error gets -20019.
            if (stackError.contains("Permission denied")) {
                throw new TemplateProcessException(-20045, e);
            }
            throw new TemplateProcessException(-20019, e);
        }
        extractor.selectTrack(trackIndex);
        MediaTrackUtils.logTracks(extractor);
        inputFormat = extractor.getTrackFormat(trackIndex);
        if (listener != null) {
            int[] displaySize = VideoInfoUtils.getDisplaySize(inputFormat);
            // Falls back to 30 fps when the format has no frame rate; a missing duration likewise
            // leaves 0.
            int fps = 30;
            try {
                fps = inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int rotation =  VideoInfoUtils.getRotation(ContextHolder.context, path);
            long duration = 0;
            try {
                // KEY_DURATION is in microseconds, so the listener receives milliseconds; for
                // example 5,000,000 becomes 5000.
                duration = inputFormat.getLong(MediaFormat.KEY_DURATION) / 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // getStartTimeUs moves the extractor to position 0, which is harmless because run()
            // seeks again before decoding.
            listener.onVideoInfo(tag, displaySize[0], displaySize[1], rotation, fps, duration, getStartTimeUs());
        }
        VideoLog.debug(logTag, "initCodec : cost time = " + (System.currentTimeMillis() - timeMillis) + " : " + path);
        // createDecoder needs inputFormat and surface, so it must come after the track is
        // selected.
        createDecoder();
    }

    /**
     * Returns the timestamp of the first sample, or -1 when the extractor has no sample, which is
     * what getSampleTime reports then.
     */
    private long getStartTimeUs() {
        long startTime = 0;
        if (extractor != null) {
            // seekTo到第0帧，通过sampleTime获取startTime
            extractor.seekTo(0, 0);
            startTime = extractor.getSampleTime() - 0;
        }
        return startTime;
    }

    /**
     * Classifies the current codec for reports: 2 when there is no decoder or name, 0 for names
     * containing "OMX" without "google", and 1 otherwise; for example "OMX.google.h264.decoder"
     * gives 1.
     */
    private int getDecoderType() {
        String codecName = "";
        try {
            if (decoder == null) {
                return 2;
            }
            codecName = decoder.getName();
        } catch (Exception e) {
            UnifyCodeLog.e("report_decoder_name", " get Decoder name is failed , error is " + DebugUtil.getStackTraceString(e));
        }
        if (TextUtils.isEmpty(codecName)) {
            return 2;
        }
        return codecName.contains("OMX") && !codecName.contains("google") ? 0 : 1;

    }

    private String findDecoderName(String mime) {
        if (TextUtils.isEmpty(mime)) {
            return null;
        }
        // Stays true when KEY_PROFILE is absent or unreadable, because the empty catch leaves the
        // default in place.
        boolean isDolby = true;
        try {
            int profile = inputFormat.getInteger(MediaFormat.KEY_PROFILE);
            if (profile != 32 && profile != 256) {
                isDolby = false;
            }
        } catch (Exception e) {
        }

        List<String> decoderList = CodecFinder.findCodecNames(mime, false);
        String selectedCodecName = "";

        // Takes the first acceptable name in list order: a "dolby" codec whose "hevc" presence
        // matches isDolby, or an "OMX" codec not from "google". For ["OMX.google.avc",
        // "OMX.x.avc"] the second is chosen.
        for (String codecName : decoderList) {
            if (TextUtils.isEmpty(codecName)) {
                continue;
            }
            if (codecName.contains("dolby")) {
                if (isDolby == codecName.contains("hevc")) {
                    selectedCodecName = codecName;
                    break;
                }
            } else if (codecName.contains("OMX") && !codecName.contains("google")) {
                selectedCodecName = codecName;
                break;
            }
        }
        // An empty string means nothing matched; callers test it with TextUtils.isEmpty.
        return selectedCodecName;
    }

    private void setDolbyParameters() {
        // 杜比解码器需要强制设置为SDR
        if (decoder.getName().contains("dolby")) {
            Bundle b = new Bundle();
            b.putString("vendor.dolby.codec.transfer.value", "transfer.sdr.high.fidelity");
            decoder.setParameters(b);
        }
    }

    /**
     * Only records capabilities for logging; it throws when the codec lacks the mime type, and
     * that attempt then counts as failed.
     */
    private void configureCodec(String mime) {
        MediaCodecInfo.VideoCapabilities encoderCapabilities = decoder.getCodecInfo().getCapabilitiesForType(mime).getVideoCapabilities();
        codecInfo.codecName = decoder.getName();
        codecInfo.supportedWidths = encoderCapabilities.getSupportedWidths();
        codecInfo.supportedHeights = encoderCapabilities.getSupportedHeights();
        codecInfo.bitrateRange = encoderCapabilities.getBitrateRange();
        codecInfo.supportedFrameRates = encoderCapabilities.getSupportedFrameRates();
    }

    /**
     * Tries codecs in up to four stages, each reported as "select_decoder": stage 0 uses
     * decoderName or findDecoderName, stage 1 the platform default for the mime type, stage 2
     * MediaCodecList.findDecoderForFormat, and stage 3 every remaining listed name. Names that
     * failed are put in codecNames so later stages skip them.
     */
    private void createDecoder() {
        // Skips creation once release() has cleared isRunning.
        if (!isRunning) {
            VideoLog.debug(logTag, "isRunning false : decoder create cancel");
            return;
        }
        long releaseTime = System.currentTimeMillis();
        // Any earlier codec is stopped and released first, so at most one instance is held.
        if (decoder != null) {
            if (decoderStarted) {
                decoder.stop();
                decoderStarted = false;
            }
            decoder.release();
            decoder = null;
        }
        if (VideoLog.isDebugEnabled()) {
            VideoLog.debug(logTag, "decoder release : cost time = " + (System.currentTimeMillis() - releaseTime) + " : " + path);
        }
        String mime = inputFormat.getString(MediaFormat.KEY_MIME);
        List<String> codecNames = new ArrayList<>();
        List<String> allCodecName = CodecFinder.findCodecNames(mime, false);
        boolean configured = false;
        if (allCodecName.size() > 0) {
            logInfo("Configure", "mine Type is " + mime + ", all decoder codec Names is " + allCodecName.toString());
            long selectStartTime = System.currentTimeMillis();
            try {
                if (!TextUtils.isEmpty(decoderName)) {
                    decoder = MediaCodec.createByCodecName(decoderName);
                    configureCodec(mime);
                    decoder.configure(inputFormat, surface, null, 0);
                    configured = true;
                    logInfo("CfgZero", "mediaCodec info is " + codecInfo.toString() + "inputFormat info is " + inputFormat.toString());
                    NetReporter.getInstance().reportEvent(System.currentTimeMillis(), "select_decoder", buildReportCode(0, getDecoderType(), true), 0, 0, (int) (System.currentTimeMillis() - selectStartTime));
                } else {
                    String codecName = findDecoderName(mime);
                    if (!TextUtils.isEmpty(codecName)) {
                        decoder = MediaCodec.createByCodecName(codecName);
                        configureCodec(mime);
                        decoder.configure(inputFormat, surface, null, 0);
                        configured = true;
                        logInfo("CfgZero", "mediaCodec info is " + codecInfo.toString() + "inputFormat info is " + inputFormat.toString());
                        NetReporter.getInstance().reportEvent(System.currentTimeMillis(), "select_decoder", buildReportCode(0, 0, true), 0, 0, (int) (System.currentTimeMillis() - selectStartTime));
                    }
                }
            } catch (MediaCodec.CodecException e) {
                handleCodecException("CfgZero", e, false, "mediaCodec info is " + codecInfo.toString() + " inputFormat info is " + inputFormat.toString());
                NetReporter.getInstance().reportEvent(System.currentTimeMillis(), "select_decoder", buildReportCode(0, getDecoderType(), false), 0, 0, (int) (System.currentTimeMillis() - selectStartTime));
            } catch (Exception e) {
                logError("CfgZero", "mediaCodec info is " + codecInfo.toString() + " inputFormat info is" + inputFormat.toString() + "decoder create error :" + DebugUtil.getStackTraceString(e));
                NetReporter.getInstance().reportEvent(System.currentTimeMillis(), "select_decoder", buildReportCode(0, getDecoderType(), false), 0, 0, (int) (System.currentTimeMillis() - selectStartTime));
            } finally {
                // Records the name that failed in stage 0; this may be an empty string when
                // findDecoderName matched nothing.
                if (!configured) codecNames.add(TextUtils.isEmpty(decoderName) ? findDecoderName(mime) : decoderName);
            }
            if (!configured) {
                String configuredName = "";
                try {
                    if (decoder != null) {
                        decoder.release();
                        decoder = null;
                    }
                    // Any half-created codec from stage 0 is released before the platform default
                    // for the mime type is created.
                    decoder = MediaCodec.createDecoderByType(mime);
                    configuredName = decoder.getName();
                    // If the default codec already failed in stage 0 it is not configured again;
                    // configured stays false and the stage is reported as failed.
                    if (!codecNames.contains(configuredName)) {
                        configureCodec(mime);
                        decoder.configure(inputFormat, surface, null, 0);
                        logInfo("Cfg1st", "mediaCodec info is " + codecInfo.toString() + "inputFormat info is " + inputFormat.toString());
                        configured = true;
                    }
                    NetReporter.getInstance().reportEvent(System.currentTimeMillis(), "select_decoder", buildReportCode(1, getDecoderType(), configured), 0, 0, (int) (System.currentTimeMillis() - selectStartTime));
                } catch (MediaCodec.CodecException e) {
                    handleCodecException("Cfg1st", e, false, "mediaCodec info is " + codecInfo.toString() + " inputFormat info is " + inputFormat.toString());
                    NetReporter.getInstance().reportEvent(System.currentTimeMillis(), "select_decoder", buildReportCode(1, getDecoderType(), false), 0, 0, (int) (System.currentTimeMillis() - selectStartTime));
                } catch (Exception e) {
                    logError("Cfg1st", "mediaCodec info is " + codecInfo.toString() + " inputFormat info is" + inputFormat.toString() + "decoder create error :" + DebugUtil.getStackTraceString(e));
                    NetReporter.getInstance().reportEvent(System.currentTimeMillis(), "select_decoder", buildReportCode(1, getDecoderType(), false), 0, 0, (int) (System.currentTimeMillis() - selectStartTime));
                } finally {
                    if (!configured) codecNames.add(configuredName);
                }
            }
            if (!configured) {
                String decoderName = "";
                try {
                    // This local decoderName shadows the field and holds the platform's best match
                    // for the full input format.
                    decoderName = new MediaCodecList(MediaCodecList.REGULAR_CODECS).findDecoderForFormat(inputFormat);
                    if (!TextUtils.isEmpty(decoderName) && !codecNames.contains(decoderName)) {
                        if (decoder != null) {
                            decoder.release();
                            decoder = null;
                        }
                        decoder = MediaCodec.createByCodecName(decoderName);
                        configureCodec(mime);
                        decoder.configure(inputFormat, surface, null, 0);
                        configured = true;
                        logInfo("Cfg2nd", "mediaCodec info is " + codecInfo.toString() + "inputFormat info is " + inputFormat.toString());
                    }
                    NetReporter.getInstance().reportEvent(System.currentTimeMillis(), "select_decoder", buildReportCode(2, getDecoderType(), configured), 0, 0, (int) (System.currentTimeMillis() - selectStartTime));

                } catch (MediaCodec.CodecException e) {
                    handleCodecException("Cfg2nd", e, false, "mediaCodec info is " + codecInfo.toString() + " inputFormat info is " + inputFormat.toString());
                    NetReporter.getInstance().reportEvent(System.currentTimeMillis(), "select_decoder", buildReportCode(2, getDecoderType(), configured), 0, 0, (int) (System.currentTimeMillis() - selectStartTime));
                } catch (Exception e) {
                    logError("Cfg2nd", "mediaCodec info is " + codecInfo.toString() + "inputFormat info is " + inputFormat.toString() + " decoder configure  error :" + DebugUtil.getStackTraceString(e));
                    NetReporter.getInstance().reportEvent(System.currentTimeMillis(), "select_decoder", buildReportCode(2, getDecoderType(), configured), 0, 0, (int) (System.currentTimeMillis() - selectStartTime));
                } finally {
                    if (!TextUtils.isEmpty(decoderName) && !configured) codecNames.add(decoderName);
                }
            }
            // Last stage: every listed codec not yet tried is created and configured in turn, and
            // the loop stops at the first success.
            if (!configured) {
                for (String codecName : allCodecName) {
                    if (codecNames.contains(codecName)) {
                        continue;
                    }
                    if (decoder != null) {
                        decoder.release();
                        decoder = null;
                    }
                    try {
                        decoder = MediaCodec.createByCodecName(codecName);
                        configureCodec(inputFormat.getString(MediaFormat.KEY_MIME));
                        decoder.configure(inputFormat, surface, null, 0);
                        configured = true;
                        logInfo("CfgDef", "mediaCodec info is " + codecInfo.toString() + "inputFormat is " + inputFormat.toString());
                        break;
                    } catch (MediaCodec.CodecException e) {
                        handleCodecException("CfgDef", e, false, "mediaCodec info is " + codecInfo.toString() + " inputFormat info is " + inputFormat.toString());
                    } catch (Exception e) {
                        logError("CfgDef", "mediaCodec info is " + codecInfo.toString() + " inputFormat info is " + inputFormat.toString());
                    }
                }
                NetReporter.getInstance().reportEvent(System.currentTimeMillis(), "select_decoder", buildReportCode(3, getDecoderType(), configured), 0, 0, (int) (System.currentTimeMillis() - selectStartTime));
            }
        } else {
            logError("Configure", "mine Type is " + mime + ", no supported CodecNames");
        }
        // Reached with configured false when no codec is listed for the mime type or every stage
        // failed; decoding cannot go on, so -20022 is thrown.
        if (!configured) {
            logError("Configure-20022", "all decoder codecs configure failed , mediaCodec info is " + codecInfo.toString());
            throw new TemplateProcessException(-20022,"all decoder codecs configure failed " );
        }

        try {
            // Order matters: vendor parameters, then start, then the input buffers, which exist
            // only after start.
            setDolbyParameters();
            decoder.start();
            decoderStarted = true;
            inputBuffers = decoder.getInputBuffers();
            decoderEos = false;
        } catch (MediaCodec.CodecException e) {
            // logCodecException rethrows as -20040 after handling the codec, while any other
            // failure becomes -20010.
            logCodecException("Start", e, "mediaCodec info is " + codecInfo.toString() + " inputFormat info is " + inputFormat.toString());
        } catch (Exception e) {
            logError("Start-20010", "mediaCodec info is " + codecInfo.toString() + " inputFormat info is " + inputFormat.toString() + " video decode start failed , error is " + DebugUtil.getStackTraceString(e));
            throw new TemplateProcessException(-20010, "video decode start failed");
        }
        if (VideoLog.isDebugEnabled()) {
            VideoLog.debug(logTag, "createDecoder : cost time = " + (System.currentTimeMillis() - releaseTime) + " : " + path);
        }
    }

    // 等待解码线程产出一帧后交给监听者
    @Override
    public void stepPipeline() {
        checkError();
        // After end of stream or release it returns at once without waiting, so callers can keep
        // calling it.
        if (decoderEos || released2) {
            return;
        }

        synchronized (stateLock) {
            if (VideoLog.isDebugEnabled()) {
                VideoLog.debug(logTag, "stepPipeline ask Data mProductorWaiting = " + producerWaiting);
            }
            // A frame is ready only when the producer is parked and no seek is pending; otherwise
            // it waits once. It is woken by drainDecoder, by end of stream, by seekTo, by release
            // or by a worker error.
            if (producerWaiting == false || state == 0) {
                consumerWaiting = true;
                try {
                    stateLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // A worker error may be what woke this wait, so it is checked again before touching
            // the texture.
            checkError();
            if (!released2 && !decoderEos) {
                // presentationTimeUs is read while the worker is still parked, so it matches the
                // image that updateTexImage latches.
                deliverFrame(textureId, bufferInfo.presentationTimeUs);
            }
            consumerWaiting = false;
            // Releases the producer parked in drainDecoder so it can decode the next frame.
            stateLock.notifyAll();
        }
    }

    /**
     * Rethrows a TemplateProcessException as it is; any other stored error is wrapped with code
     * -20021.
     */
    private void checkError() {
        if (hasError) {
            if (error == null) {
                throw new TemplateProcessException(-20021, "no error message");
            } else if (error instanceof TemplateProcessException) {
                throw (TemplateProcessException) error;
            } else {
                throw new TemplateProcessException(-20021, error);
            }
        }
    }

    /**
     * One decode pass: queue samples until the extractor ends, the sample belongs to another
     * track, or no input buffer is free, then drain output until a frame has been handed over.
     * Timeouts are 0, so nothing here blocks inside MediaCodec.
     */
    private void runDecodeLoop() {
        decodeStarted = true;
        try {
            int outputResult;
            int result = -1;
            while (true) {
                outputResult = drainExtractor(0L);
                // Result 3 ends the feed only after the first call, so an initial lack of buffers
                // is retried once; the trace 3,3 stops after two calls and 0,0,3 after three.
                if (outputResult == 2 || outputResult == 1 || (result != -1 && outputResult == 3) || released || released2) {
                    break;
                }
                result = outputResult;
            }
           // Output is drained only while decoding is still wanted; a pending seek or release goes
           // back to run().
           if (!released2 && isRunning && state == 1) {
                int count = 0;
                // Retries up to 10 times while the codec answers with an info code (4) instead of
                // a frame; 0 or 2 ends the loop.
                do {
                    outputResult = drainDecoder(0L);
                    count++;
                } while (outputResult == 4 && !released && count < 10);
            }
        } catch (MediaCodec.CodecException e) {
            logCodecException("Running", e, "mediaCodec info is " + codecInfo.toString() + "output Format info is" + inputFormat.toString() + "actual output Format info is " + (actualOutputFormat != null ? actualOutputFormat.toString() : "null"));
        } catch (Exception e) {
            logError("Running-20011", "mediaCodec info is " + codecInfo.toString() + "output Format info is" + inputFormat.toString() + "actual output Format info is " + (actualOutputFormat != null ? actualOutputFormat.toString() : "null") + "video decode runtime failed ，Error is " + DebugUtil.getStackTraceString(e));
            throw new TemplateProcessException(-20011, "video decode runtime failed");
        }
    }

    private boolean extractorEos;
    private static final String TAG = "Drain";

    /**
     * Returns 0 when one sample was queued, 1 when the next sample is on another track, 2 at end
     * of stream, and 3 when no input buffer is free.
     */
    private int drainExtractor(long timeoutUs) {
        if (extractorEos) {
            VideoLog.debug(TAG, "drainExtractor error mIsExtractorEOS = true");
            return 2;
        }
        int trackIndex = extractor.getSampleTrackIndex();
        // The track is checked before an input buffer is dequeued, so a rejected sample never
        // leaves a buffer dequeued and unqueued.
        if (trackIndex >= 0 && trackIndex != this.trackIndex) {
            VideoLog.debug(TAG, "drainExtractor error getSampleTrackIndex");
            return 1;
        }
        int result = decoder.dequeueInputBuffer(timeoutUs);
        if (result < 0) {
            VideoLog.debug(TAG, "drainExtractor error result < 0 ");
            return 3;
        }
        // A negative track index means the extractor has no samples left, so an empty
        // end-of-stream buffer is queued instead.
        if (trackIndex < 0) {
            VideoLog.debug(TAG, "drainExtractor error trackIndex < 0");
            extractorEos = true;
            decoder.queueInputBuffer(result, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return 2;
        }
        // A negative size also means the end of the data and is handled the same way as a missing
        // track.
        int sampleSize = extractor.readSampleData(inputBuffers[result], 0);
        if (sampleSize < 0) {
            logInfo("End", "mExtractor decode end , sampleSize is " + sampleSize);
            extractorEos = true;
            decoder.queueInputBuffer(result, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return 2;
        }
        // The extractor's sync flag is passed on as BUFFER_FLAG_KEY_FRAME.
        boolean isKeyFrame = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;
        decoder.queueInputBuffer(result, 0, sampleSize, extractor.getSampleTime(), isKeyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
        if (VideoLog.isDebugEnabled()) {
            VideoLog.debug(logTag, "drainExtractor suc : pts = " + extractor.getSampleTime());
        }
        // Advances only after a successful queue, so a sample is not skipped when no buffer was
        // free.
        extractor.advance();
        return 0;
    }

    /**
     * Returns 2 once end of stream has been seen, 4 for codec info results, and 0 after handling
     * one output buffer. For a rendered frame it blocks until the frame reaches the texture and
     * the consumer has taken it.
     */
    private int drainDecoder(long timeoutUs) {
        if (decoderEos) {
            logInfo(logTag, "drainDecoder error mIsDecoderEOS");
            return 2;
        }
        VideoLog.debug(logTag, "drainDecoder start");
        int result = decoder.dequeueOutputBuffer(bufferInfo, timeoutUs);
        switch (result) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                drainDecodeCount++;
                if (drainDecodeCount % 200 == 0) {
                    logInfo(logTag, "drainDecoder INFO_TRY_AGAIN_LATER drainDecodeCount is " + drainDecodeCount);
                }
                return 4;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                // Only the first format change is stored and reported; later changes are still
                // returned as 4 but ignored.
                if (actualOutputFormat == null) {
                    actualOutputFormat = decoder.getOutputFormat();
                    if (listener != null) {
                        listener.onOutputFormatChanged(tag, actualOutputFormat);
                    }
                    logInfo("Drain", "drainDecoder  INFO_OUTPUT_FORMAT_CHANGED actualOutputFormat is " + actualOutputFormat.toString());
                }
                return 4;
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                logInfo(logTag, "drainDecoder change");
                return 4;
        }

        // On end of stream the size is forced to 0 so the buffer is released without rendering,
        // and a waiting consumer is woken to see decoderEos.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            decoderEos = true;
            bufferInfo.size = 0;
            if (listener != null) {
                listener.onDecodeEnd(tag);
            }

            synchronized (stateLock) {
                if (consumerWaiting) {
                    stateLock.notifyAll();
                }
            }
        }

        boolean doRender = bufferInfo.size > 0;
        // With doRender true the codec sends the buffer to the Surface, which later fires
        // onFrameAvailable.
        decoder.releaseOutputBuffer(result, doRender);
        if (VideoLog.isDebugEnabled()) {
            VideoLog.debug(logTag, "drainDecoder suc : pts = " + bufferInfo.presentationTimeUs + " : doRender = " + doRender);
        }

          // Waits for the frame to arrive in the texture only while decoding is still wanted;
          // during a seek or release the wait is skipped.
          if (!released2 && doRender && isRunning && state == 1) {
            VideoLog.debug(logTag, "drainDecoder awaitNewImage");
            waitForFrame();
        }

        if (!released) {
            synchronized (stateLock) {
                if (VideoLog.isDebugEnabled()) {
                    VideoLog.debug(logTag, "drainDecoder has Data mConsumerWaiting = " + consumerWaiting);
                }
                // Parsed as (consumerWaiting && state == 1) || released2: a waiting consumer is
                // woken only when no seek is pending, and anything waiting is woken after release.
                if (consumerWaiting && state == 1 || released2) {
                    stateLock.notifyAll();
                }

                producerWaiting = true;
                try {
                    // Parks until stepPipeline, seekTo or release notifies; if a seek or release
                    // is already pending it returns at once so run() can act on it.
                    if (isRunning && state == 1) {
                        stateLock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                producerWaiting = false;
            }
        }
        return 0;
    }

    /**
     * Latches the newest image into textureId and then tells the listener; it must run on the
     * thread whose GL context owns the texture.
     */
    private void deliverFrame(int textureId, long pts) {
        updateSurfaceTexture();
        if (listener != null) {
            listener.onFrameDecoded(tag, textureId, pts);
        }
    }

    @Override
    public void seekTo(long seekTimeUs) {
        // Without a mode the seek is hard, which flushes frames queued before it.
        final boolean hardSeek = true;
        seekTo(seekTimeUs, hardSeek);
    }

    @Override
    public void seekTo(long seekTimeUs, boolean hardSeek) {
        VideoLog.debug(logTag, "seekTo suc : us = " + seekTimeUs);
        if (released2) {
            return;
        }
        // seekTimeUs and seekFlush are stored before state changes, so run() reads the new values
        // when it sees state 0.
        this.seekTimeUs = seekTimeUs;
        this.seekFlush = hardSeek;

        synchronized (stateLock) {
            // Setting state to 0 ends the current decode pass and makes stepPipeline wait for a
            // frame decoded after the seek.
            state = 0;
            synchronized (frameLock) {
                // A worker stuck in waitForFrame is released by faking the signal; if it is not
                // waiting, the flag is left alone.
                if (frameWaiting) {
                    frameAvailable = true;
                }
                frameLock.notifyAll();
            }

            // Latches any frame already rendered, so it does not stay pending in the
            // SurfaceTexture; this also needs the texture's GL context on the calling thread.
            updateSurfaceTexture();
            // Wakes one thread waiting on stateLock, normally the worker parked at the end of
            // drainDecoder.
            stateLock.notify();
        }
    }

    /**
     * Blocks the worker until onFrameAvailable, seekTo or release sets frameAvailable. A 10-second
     * wait without a signal throws, and the decode loop reports that as -20011.
     */
    private void waitForFrame() {
        synchronized (frameLock) {
            frameWaiting = true;
            while (!frameAvailable && !released2) {
                try {
                    // Each wait lasts up to 10000 ms; after a wakeup without frameAvailable set,
                    // the frame is treated as timed out and not waited for again.
                    frameLock.wait(10000L);
                    if (released) {
                        return;
                    }
                    if (!frameAvailable) {
                        throw new RuntimeException("Surface frame wait timed out");
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            // Both flags are cleared so the next rendered buffer needs a fresh callback.
            frameAvailable = false;
            frameWaiting = false;
        }
    }

    /**
     * Any failure in updateTexImage becomes code -20012 on the calling thread.
     */
    private void updateSurfaceTexture() {
        try {
            surfaceTexture.updateTexImage();
        } catch (Exception e) {
            logError("SurTex-20012", "surfaceTexture updateTexImage failed , error is " + DebugUtil.getStackTraceString(e));
            throw new TemplateProcessException(-20012, "surfaceTexture updateTexImage failed ");
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        VideoLog.debug(logTag, "onFrameAvailable");
        synchronized (frameLock) {
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }

    @Override
    public void release() {
        synchronized (frameLock) {
            if (frameWaiting) {
                frameAvailable = true;
            }
            frameLock.notifyAll();
        }

        super.release();

        if (asyncThread != null) {
            asyncThread.quit();
        }
        synchronized (stateLock) {
            // isRunning is cleared under stateLock so the worker cannot miss the change between
            // checking it and starting to wait.
            isRunning = false;
            stateLock.notify();
        }
    }

    /**
     * The Surface and SurfaceTexture go first, then the extractor, then its file stream, since the
     * extractor reads through that descriptor, and the codec last; failures are logged and the
     * remaining steps still run.
     */
    private void releaseResources() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
                fileInputStream = null;
            } catch (Exception e) {
                logError("Fis", "fileInputStream is closed ,error is " + DebugUtil.getStackTraceString(e));
            }

        }
        if (decoder != null) {
            try {
                // stop() is called only on a started codec, and release() is tried even if stop()
                // failed.
                if (decoderStarted) {
                    decoder.stop();
                    decoderStarted = false;
                }
            } catch (MediaCodec.CodecException e) {
                handleCodecException("Stop", e, false, "mediaCodec info is " + codecInfo.toString());
            } catch (Exception e) {
                logError("Stop", "mediaCodec info is " + codecInfo.toString() + "decoder stop is failed , error is " + DebugUtil.getStackTraceString(e));
            }
            try {
                decoder.release();
            } catch (MediaCodec.CodecException e) {
                handleCodecException("Release", e, false, "mediaCodec info is " + codecInfo.toString());
            } catch (Exception e) {
                logError("Release", "mediaCodec info is " + codecInfo.toString() + "decoder released is failed , error is " + DebugUtil.getStackTraceString(e));
            }
            decoder = null;
        }
    }

    /**
     * Prefixes every log type with "VideoAsyncDec" so all messages from this class share one tag
     * family.
     */
    private void logInfo(String type, String msg) {
        UnifyCodeLog.i("VideoAsyncDec" + type, msg);
    }

    private void logError(String type, String msg) {
        UnifyCodeLog.e("VideoAsyncDec" + type, msg);
    }

    private void logCodecException(String type, MediaCodec.CodecException e, String msg) {
        handleCodecException(type, e, true, msg);
    }

    /**
     * After logging, the codec is stopped when the error is recoverable, released when it is
     * transient, and reset and released when it is neither. Failures in this handling are only
     * logged, and code -20040 is thrown only when needThrow is set.
     */
    private void handleCodecException(String type, MediaCodec.CodecException e, boolean needThrow, String msg) {
        UnifyCodeLog.e("VideoAsyncDec" + type + "CodecExc" + "-20040", msg + " " + DebugUtil.getStackTraceString(e));
        if (decoder == null) {
            return;
        }
        try {
            if (e.isRecoverable()) {
                decoder.stop();
            }
            if (e.isTransient()) {
                decoder.release();
            }
            if (!e.isTransient() && !e.isRecoverable()) {
                decoder.reset();
                decoder.release();
            }
        } catch (Exception error1) {
            UnifyCodeLog.e("VideoAsyncDec" + type + "CodecExcHdl", msg + "handle codec exception is failed , error is " + DebugUtil.getStackTraceString(error1));
        }
        if (needThrow) {
            throw new TemplateProcessException(-20040, e);
        }
    }

    /**
     * Packs stage, codec type and outcome into decimal digits: stage 2, type 1, failed gives 20000
     * + 1000 + 100 = 21100, and stage 0, type 0, success gives 0.
     */
    private int buildReportCode(int stage, int decoderType, boolean success) {
        return stage * 10000 + decoderType * 1000 + (success ? 0 : 1) * 100;
    }
}
