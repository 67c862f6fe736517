/*
 * Decodes the video track of a local file or content URI into an OpenGL external texture, one
 * decode step per call. start creates the texture, SurfaceTexture and Surface, opens two
 * extractors on the same source, and then picks and starts a MediaCodec that renders into that
 * Surface, trying several decoder choices in turn. Each loadTexture feeds compressed samples from
 * videoExtractor into the codec and drains its output. For each rendered buffer it blocks on
 * frameLock until onFrameAvailable signals the new image, then latches it and passes the texture
 * id and timestamp to the listener. seek uses the second extractor only to probe keyframe
 * positions, and release frees the texture objects, extractors, stream and codec, so start must
 * come before loadTexture or seek.
 */
package com.dianping.video.template.decode;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.view.Surface;
import android.webkit.URLUtil;

import com.dianping.video.codec.MediaCodecVideoInfo;
import com.dianping.video.report.NetReporter;
import com.dianping.video.template.util.ContextHolder;
import com.dianping.video.template.exception.TemplateProcessException;
import com.dianping.video.util.DebugUtil;
import com.dianping.video.util.MediaTrackUtils;
import com.dianping.video.util.UnifyCodeLog;
import com.dianping.video.util.VDLog;
import com.dianping.video.util.VideoInfoUtils;
import com.dianping.video.videofilter.transcoder.codec.CodecFinder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class VideoDecoder extends TextureDecoder implements SurfaceTexture.OnFrameAvailableListener {

  /**
   * Log tag for debug traces, separate from the tag that is passed to the listener.
   */
  private final String tag2 = VideoDecoder.class.getSimpleName();

  /**
   * Feeds samples into the codec; its read position is the current decoding position.
   */
  private MediaExtractor videoExtractor;
  /**
   * Opened on the same source and track but never read from; seek moves it to find the sync sample
   * before a target time without disturbing videoExtractor.
   */
  private MediaExtractor seekExtractor;

  /**
   * Set when the codec emits an output buffer flagged end of stream; loadTexture then does nothing
   * until a repositioning seek clears it.
   */
  private boolean decoderEos = false;

  /**
   * Input buffer array fetched after codec.start; drainExtractor indexes it with the dequeued
   * input buffer index, so it must belong to the codec that is currently started.
   */
  private ByteBuffer[] inputBuffers;

  /**
   * Guards frameReady and waitingFrame between the decoding thread in waitForFrame and the
   * SurfaceTexture callback, seek and cancelWait.
   */
  private final Object frameLock = new Object();

  private volatile boolean frameReady;

  /**
   * Reused for every dequeueOutputBuffer; after a frame it holds the last output timestamp, which
   * seek compares against the target.
   */
  public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

  public MediaCodec codec;

  /**
   * Set on the first drainAll and not cleared here; seek flushes the codec only once this is true.
   */
  public boolean draining = false;

  private int videoTrackIndex;

  /**
   * True once codec.start succeeded; createDecoder and releaseResources call stop only when it is
   * set.
   */
  private boolean codecStarted;

  private long seekPositionUs = 0;

  /**
   * Track format read from the extractor; it configures the codec and supplies size, frame rate
   * and duration for the listener.
   */
  private MediaFormat outputFormat;

  /**
   * Format reported by the codec on its first INFO_OUTPUT_FORMAT_CHANGED; null until then, which
   * the error logs allow for.
   */
  private MediaFormat actualOutputFormat;

  /**
   * Counts INFO_TRY_AGAIN_LATER results so that only every 200th one is logged.
   */
  private int tryAgainCount;

  /**
   * True while the decoding thread is blocked in waitForFrame; seek marks a frame ready only when
   * this is set.
   */
  private volatile boolean waitingFrame = false;

  /**
   * Kept open while the extractors read through its descriptor; closed in releaseResources.
   */
  private FileInputStream fileStream;

  /**
   * Set once end of stream has been queued into the codec, so no further input is read.
   */
  private boolean extractorEos;

  private MediaCodecVideoInfo decoderInfo = new MediaCodecVideoInfo();

  private String decoderName;

  /**
   * Set by cancelWait; once true, drainDecoder neither waits for nor latches frames.
   */
  volatile boolean stopped = false;

  public VideoDecoder(String path, String tag) {
    super(path, tag);
  }

  /**
   * Takes a decoder name that createDecoder tries before any other candidate.
   */
  public VideoDecoder(String path, String tag, String decoderName) {
    super(path, tag);
    this.decoderName = decoderName;
  }

  @Override
  public void start() {
    // Must run on a thread with a current GL context, because it generates the texture that the
    // SurfaceTexture attaches to; the codec is created afterwards so that it can be configured
    // with the new Surface.
    int[] textures = new int[1];
    GLES20.glGenTextures(textures.length, textures, 0);
    for (int id : textures) {
      GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, id);
      // External OES texture parameters: nearest minification, linear magnification and edge
      // clamping on both axes.
      GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER,
                             GLES20.GL_NEAREST);
      GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER,
                             GLES20.GL_LINEAR);
      GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S,
                             GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T,
                             GLES20.GL_CLAMP_TO_EDGE);
    }
    textureId = textures[0];
    surfaceTexture = new SurfaceTexture(textureId);
    // Registers this object so onFrameAvailable can wake waitForFrame after the codec renders each
    // output buffer.
    surfaceTexture.setOnFrameAvailableListener(this);
    surface = new Surface(surfaceTexture);
    initCodec();
  }

  private void initCodec() {
    long startInitCodec = System.currentTimeMillis();
    // Fails early with -20001, before any extractor is created, when the source is not available.
    if (!VideoInfoUtils.isFileAvailable(path,ContextHolder.context,ContextHolder.permission)){
      throw new TemplateProcessException(-20001,"video file is not exist, path = " + path);
    }
    // Both extractors are created together, and only on the first call, so they share the same
    // lifetime.
    if (videoExtractor == null) {
      videoExtractor = new MediaExtractor();
      seekExtractor = new MediaExtractor();
    }
    try {
      // Content URIs are resolved through the context; plain paths are opened as a stream whose
      // descriptor both extractors read, and the stream stays in fileStream until release.
      if (URLUtil.isContentUrl(path)) {
        videoExtractor.setDataSource(ContextHolder.context, Uri.parse(path), null);
        seekExtractor.setDataSource(ContextHolder.context, Uri.parse(path), null);
      }else{
        File file = new File(path);
        fileStream = new FileInputStream(file);
        FileDescriptor fileDescriptor = fileStream.getFD();
        videoExtractor.setDataSource(fileDescriptor);
        seekExtractor.setDataSource(fileDescriptor);
      }
      videoTrackIndex = MediaTrackUtils.findTrack(videoExtractor, "video/");
    } catch (FileNotFoundException e) {
      throw new TemplateProcessException(-20001,"video file is not exist, path = " + path);
    } catch (Exception e) {
      // Errors map to codes: a missing file gives -20001, any stack trace mentioning a permission
      // denial gives -20045, and anything else gives -20019.
      String error = DebugUtil.getStackTraceString(e);
      UnifyCodeLog.e("VD"+"InitCodecError", "video path is "+path+", decoder extractor error :" + error);
      if (error.contains("Permission denied")) {
        throw new TemplateProcessException(-20045,e);
      }
      throw new TemplateProcessException(-20019,e);
    }
    // The same track is selected in both extractors so that seekExtractor probes only video
    // samples.
    videoExtractor.selectTrack(videoTrackIndex);
    seekExtractor.selectTrack(videoTrackIndex);
    MediaTrackUtils.logTracks(videoExtractor);
    outputFormat = videoExtractor.getTrackFormat(videoTrackIndex);
    if (listener!= null){
      // 获取视频宽高，旋转角度，帧率，视频时间，首帧时间戳，通知到上层。
      int[] wh = VideoInfoUtils.getDisplaySize(outputFormat);
      // Frame rate falls back to 30 and duration to 0 when the format lacks those keys; duration
      // is converted from microseconds to milliseconds, so 5,000,000 us becomes 5000 ms.
      int frameRate = 30;
      int rotation;
      long duration = 0 ;
      try {
        frameRate = outputFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
      } catch (Exception e) {
        e.printStackTrace();
      }
      rotation = VideoInfoUtils.getRotation(ContextHolder.context,path);
      try {
        long durationUS = outputFormat.getLong(MediaFormat.KEY_DURATION);
        duration = durationUS / 1000;
      } catch (Exception e) {
        e.printStackTrace();
      }
      // getFirstSampleTime also rewinds videoExtractor to the start, and this happens only when a
      // listener is present.
      listener.onPlayFrame(tag,wh[0],wh[1],rotation,frameRate,duration,getFirstSampleTime());
    }
    VDLog.d(tag2, "initCodec : cost time = " + (System.currentTimeMillis() - startInitCodec) + " : " + path);
    createDecoder(outputFormat);
  }

  /**
   * Seeks videoExtractor to the sync sample at or before time 0 and returns its timestamp in
   * microseconds, or 0 when there is no extractor; the extractor is left at that position.
   */
  private long getFirstSampleTime() {
    long firstSimpleTime = 0;
    if (videoExtractor!= null){
      videoExtractor.seekTo(0 ,MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
      firstSimpleTime = videoExtractor.getSampleTime() - 0;
    }
    return firstSimpleTime;
  }

  /**
   * Copies the current codec's name and its supported width, height, bitrate and frame-rate ranges
   * for the MIME type into decoderInfo, which every configure and error log prints; codec must
   * already be created.
   */
  private void queryCapabilities(String mimeType) {
    MediaCodecInfo.CodecCapabilities codecInfo = codec.getCodecInfo().getCapabilitiesForType(mimeType);
    MediaCodecInfo.VideoCapabilities videoCapabilities = codecInfo.getVideoCapabilities();
    decoderInfo.codecName = codec.getName();
    decoderInfo.supportedWidths = videoCapabilities.getSupportedWidths();
    decoderInfo.supportedHeights = videoCapabilities.getSupportedHeights();
    decoderInfo.bitrateRange = videoCapabilities.getBitrateRange();
    decoderInfo.supportedFrameRates = videoCapabilities.getSupportedFrameRates();
  }

  /**
   * Classifies the current codec for reporting. It returns 2 when there is no codec or its name is
   * empty or cannot be read, 0 when the name contains OMX but not google, and 1 otherwise, so a
   * name containing both OMX and google yields 1.
   */
  private int getDecoderType(){
    String decoderName ="";
    try {
      if (codec == null){
        return 2;
      }
      decoderName = codec.getName();
    }catch (Exception e){
      UnifyCodeLog.e("report_decoder_name"," get Decoder name is failed , error is " + DebugUtil.getStackTraceString(e));
    }
    if (TextUtils.isEmpty(decoderName)){
      return 2;
    }
    return (decoderName.contains("OMX")&&!decoderName.contains("google")) ? 0 : 1;
  }

  /**
   * Returns null for an empty MIME type, the first candidate whose name contains OMX but not
   * google, or an empty string when no candidate matches.
   */
  private String findOmxDecoder(String mimeType){
    if (TextUtils.isEmpty(mimeType)){
      return null;
    }
    List<String> decoderNames = CodecFinder.findCodecNames(mimeType,false);
    String decoderName = "";
    for (String name : decoderNames){
      if (!TextUtils.isEmpty(name)&&name.contains("OMX")&&!name.contains("google")){
        decoderName = name;
        break;
      }
    }
    return decoderName;
  }

  /**
   * Releases any previous codec, then tries up to four ways to get a configured decoder, recording
   * failed names so later stages skip them. In order: the preferred decoderName or else the first
   * matching OMX name, then createDecoderByType, then MediaCodecList.findDecoderForFormat, then
   * every remaining candidate in list order. Stages report select_decoder events coded by
   * encodeDecoderType. If none configures it throws -20022; otherwise the codec is started.
   */
  private void createDecoder(MediaFormat format) {
    long startCreateDecoder = System.currentTimeMillis();

    // A previous codec is stopped only if it was started, and it is always released before a new
    // one is chosen.
    if (codec != null) {
      if (codecStarted) {
        codec.stop();
      }
      codec.release();
      codec = null;
    }
    if (VDLog.isDebugEnable()) {
      VDLog.d(tag2, "decoder release : cost time = " + (System.currentTimeMillis() - startCreateDecoder) + " : " + path);
    }
    String mimeType = format.getString(MediaFormat.KEY_MIME);
    List<String> failDecoderNames = new ArrayList<>();
    List<String> decoderNames = CodecFinder.findCodecNames(mimeType,false);
    boolean isConfigure = false;
    // With no candidate names for the MIME type, every stage is skipped and the method falls
    // through to the -20022 failure.
    if (decoderNames.size() > 0) {
      logInfo("Configure","mine Type is "+mimeType +", all decoder codec Names is "+decoderNames.toString());
      long startSelectDecoder = System.currentTimeMillis();

      // 优先使用已标记的Decoder
      try {
        if (!TextUtils.isEmpty(decoderName)) {
          codec = MediaCodec.createByCodecName(decoderName);
          queryCapabilities(mimeType);
          codec.configure(format, surface, null, 0);
          isConfigure = true;
          logInfo("CfgZero", "mediaCodec info is " + decoderInfo.toString() + "inputFormat info is " + format.toString());
          NetReporter.getInstance().reportEvent(System.currentTimeMillis(), "select_decoder", encodeDecoderType(0, getDecoderType(), true), 0, 0, (int) (System.currentTimeMillis() - startSelectDecoder));
        } else {
          // decoder 兜底
          String omxDecoder = findOmxDecoder(mimeType);
          if (!TextUtils.isEmpty(omxDecoder)) {
            codec = MediaCodec.createByCodecName(omxDecoder);
            queryCapabilities(mimeType);
            codec.configure(format, surface, null, 0);
            isConfigure = true;
            logInfo("CfgZero", "mediaCodec info is " + decoderInfo.toString() + "inputFormat info is " + format.toString());
            NetReporter.getInstance().reportEvent(System.currentTimeMillis(), "select_decoder", encodeDecoderType(0, 0, true), 0, 0, (int) (System.currentTimeMillis() - startSelectDecoder));
          }
        }
      } catch (MediaCodec.CodecException e) {
        // CodecExceptions here are logged and the codec handled without rethrowing, so the next
        // stage still runs.
        handleCodecErrorWithThrow("CfgZero",e,false,"mediaCodec info is " + decoderInfo.toString() + " inputFormat info is " +format.toString());
        NetReporter.getInstance().reportEvent(System.currentTimeMillis(), "select_decoder", encodeDecoderType(0, getDecoderType(), isConfigure), 0, 0, (int) (System.currentTimeMillis() - startSelectDecoder));
      } catch (Exception e) {
        logError("CfgZero", "mediaCodec info is " + decoderInfo.toString() + " inputFormat info is" + format.toString() + "decoder create error :" + DebugUtil.getStackTraceString(e));
        NetReporter.getInstance().reportEvent(System.currentTimeMillis(), "select_decoder", encodeDecoderType(0, getDecoderType(), isConfigure), 0, 0, (int) (System.currentTimeMillis() - startSelectDecoder));
      } finally {
        if (!isConfigure) {
          // Marks the stage-zero candidate as failed; when no preferred name was set, this is the
          // result of the OMX search run again.
          failDecoderNames.add(TextUtils.isEmpty(decoderName) ? findOmxDecoder(mimeType) : decoderName);
        }
      }

      String fallbackName = "";
      // mediacodec Factory兜底，尝试1次
      if (!isConfigure) {
        fallbackName = "";
        try {
          if (codec != null) {
            codec.release();
            codec = null;
          }
          // The codec chosen by createDecoderByType is configured only if its name has not already
          // failed; otherwise the stage counts as failed without a configure attempt.
          codec = MediaCodec.createDecoderByType(mimeType);
          fallbackName = codec.getName();
          if (!failDecoderNames.contains(fallbackName)) {
            queryCapabilities(mimeType);
            codec.configure(format, surface, null, 0);
            logInfo("Cfg1st", "mediaCodec info is " + decoderInfo.toString() + "inputFormat info is " + format.toString());
            isConfigure = true;
          }
          NetReporter.getInstance().reportEvent(System.currentTimeMillis(), "select_decoder", encodeDecoderType(1, getDecoderType(), isConfigure), 0, 0, (int) (System.currentTimeMillis() - startSelectDecoder));
        } catch (MediaCodec.CodecException e) {
          handleCodecErrorWithThrow("Cfg1st",e,false,"mediaCodec info is " + decoderInfo.toString() + " inputFormat info is " +format.toString());
          NetReporter.getInstance().reportEvent(System.currentTimeMillis(), "select_decoder", encodeDecoderType(1, getDecoderType(), isConfigure), 0, 0, (int) (System.currentTimeMillis() - startSelectDecoder));
        } catch (Exception e) {
          logError("Cfg1st", "mediaCodec info is " + decoderInfo.toString() + " inputFormat info is" + format.toString() + "decoder create error :" + DebugUtil.getStackTraceString(e));
          NetReporter.getInstance().reportEvent(System.currentTimeMillis(), "select_decoder", encodeDecoderType(1, getDecoderType(), isConfigure), 0, 0, (int) (System.currentTimeMillis() - startSelectDecoder));
        } finally {
          if (!isConfigure) {
            failDecoderNames.add(fallbackName);
          }
        }
      }

      // mediacodec DecoderForFormat兜底，尝试解码器兜底
      if (!isConfigure) {
        try {
          // Restricts the lookup to regular codecs; a null or empty answer, or a name that has
          // already failed, skips this stage.
          MediaCodecList mediaCodeList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
          fallbackName = mediaCodeList.findDecoderForFormat(format);
          if (!(TextUtils.isEmpty(fallbackName)) && !(failDecoderNames.contains(fallbackName))) {
            if (codec != null) {
              codec.release();
              codec = null;
            }
            codec = MediaCodec.createByCodecName(fallbackName);
            queryCapabilities(mimeType);
            codec.configure(format, surface, null, 0);
            isConfigure = true;
            logInfo("Cfg2nd", "mediaCodec info is " + decoderInfo.toString() + "inputFormat info is " + format.toString());
          }
          NetReporter.getInstance().reportEvent(System.currentTimeMillis(), "select_decoder", encodeDecoderType(2, getDecoderType(), isConfigure), 0, 0, (int) (System.currentTimeMillis() - startSelectDecoder));
        } catch (MediaCodec.CodecException e) {
          handleCodecErrorWithThrow("Cfg2nd",e,false,"mediaCodec info is " + decoderInfo.toString() + " inputFormat info is " +format.toString());
          NetReporter.getInstance().reportEvent(System.currentTimeMillis(), "select_decoder", encodeDecoderType(2, getDecoderType(), isConfigure), 0, 0, (int) (System.currentTimeMillis() - startSelectDecoder));
        } catch (Exception e) {
          logError("Cfg2nd", "mediaCodec info is " + decoderInfo.toString() + "inputFormat info is " + format.toString()+" decoder configure  error :"+DebugUtil.getStackTraceString(e));
          NetReporter.getInstance().reportEvent(System.currentTimeMillis(), "select_decoder", encodeDecoderType(2, getDecoderType(), isConfigure), 0, 0, (int) (System.currentTimeMillis() - startSelectDecoder));
        } finally {
          // Only a non-empty name is recorded, since findDecoderForFormat can return nothing.
          if (!TextUtils.isEmpty(fallbackName) && !isConfigure) {
            failDecoderNames.add(fallbackName);
          }
        }
      }

      // 遍历mediacodecList
      if (!isConfigure) {
        // Last resort: walks every candidate in list order, skips names already tried, and stops
        // at the first that configures; one event is reported after the loop.
        for (String name : decoderNames) {
          if (failDecoderNames.contains(name)) {
            continue;
          }
          if (codec != null) {
            codec.release();
            codec = null;
          }
          try {
            codec = MediaCodec.createByCodecName(name);
            queryCapabilities(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, surface, null, 0);
            isConfigure = true;
            logInfo("CfgDef", "mediaCodec info is " + decoderInfo.toString() + "inputFormat is " + format.toString());
            isConfigure = true;
            break;
          } catch (MediaCodec.CodecException e) {
            handleCodecErrorWithThrow("CfgDef",e,false,"mediaCodec info is " + decoderInfo.toString() + " inputFormat info is " +format.toString());
          } catch (Exception e) {
            logError("CfgDef", "mediaCodec info is " + decoderInfo.toString() + " inputFormat info is " +format.toString());
          }
        }
        NetReporter.getInstance().reportEvent(System.currentTimeMillis(), "select_decoder", encodeDecoderType(3, getDecoderType(), isConfigure), 0, 0, (int) (System.currentTimeMillis() - startSelectDecoder));
      }
    }else{
      logError("Configure","mine Type is "+mimeType +", no supported CodecNames");
    }

    // Reached with isConfigure false either when no candidates exist or when every stage failed.
    if (!isConfigure) {
      logError("Configure-20022","all decoder codecs configure failed , mediaCodec info is " + decoderInfo.toString());
      throw new TemplateProcessException(-20022,"all decoder codecs configure failed ");
    }
    try{
      // A CodecException on start is handled and rethrown as -20040, and any other failure becomes
      // -20010; decoderEos is cleared only after a successful start.
      codec.start();
      codecStarted = true;
      inputBuffers = codec.getInputBuffers();
      decoderEos = false;
    } catch (MediaCodec.CodecException e){
      handleCodecError("Start",e,"mediaCodec info is " + decoderInfo.toString() + " inputFormat info is " +format.toString());
    }catch (Exception e){
      logError("Start-20010","mediaCodec info is " + decoderInfo.toString() + " inputFormat info is " +format.toString() + " video decode start failed , error is " + DebugUtil.getStackTraceString(e));
      throw new TemplateProcessException(-20010,"video decode start failed");
    }
    if (VDLog.isDebugEnable()) {
      VDLog.d(tag2, "createDecoder : cost time = " + (System.currentTimeMillis() - startCreateDecoder) + " : " + path);
    }
  }

  /**
   * Decodes a frame of video data.
   */
  @Override
  public void loadTexture() {
    // Once the codec has signalled end of stream, nothing is fed or drained until a seek clears
    // decoderEos.
    if (decoderEos) {
      return;
    }
    drainAll();
  }

  /**
   * Runs one decode step. It first pushes samples into the codec without blocking, stopping at end
   * of input, at a sample from another track, on release, or when no input buffer is free on any
   * attempt after the first. It then polls output while the decoder asks to try again. For
   * example, if the first dequeue finds no buffer, lastResult becomes 3 and the loop tries once
   * more, breaking if that also finds none.
   */
  private void drainAll() {
    draining = true;
    int lastResult = -1;
    try {
      //mExtractor prepare data , after prepareDate , drain again
      while (true) {
        int result = drainExtractor(0);
        if (result == EXTRACTOR_IS_EOS || result == EXTRACTOR_TRACK_INDEX
            || (lastResult != -1 && result == EXTRACTOR_NO_FRAME) || released) {
          break;
        }
        lastResult = result;
      }
      int loop = 0;
      int result;
      do {
        result = drainDecoder(0);
        loop++;
      } while (result == DECODER_INFO_TRY_AGAIN && !released && loop < LOOP_TOTAL_COUNT);
    } catch (MediaCodec.CodecException e) {
      // Codec errors are handled and rethrown as -20040 when a codec exists; any other error
      // becomes -20011.
      handleCodecError("Running",e,"mediaCodec info is " + decoderInfo.toString() + "output Format info is" + outputFormat.toString() +
              "actual output Format info is " + (actualOutputFormat!=null?actualOutputFormat.toString():"null"));
    } catch (Exception e) {
      logError("Running-20011","mediaCodec info is " + decoderInfo.toString() + "output Format info is" + outputFormat.toString() +
              "actual output Format info is " + (actualOutputFormat!=null?actualOutputFormat.toString():"null") + "video decode runtime failed ，Error is " + DebugUtil.getStackTraceString(e));
      throw new TemplateProcessException(-20011, "video decode runtime failed");
    }
  }

  /**
   * Moves at most one sample from videoExtractor into a codec input buffer and returns an
   * EXTRACTOR_ code. The foreign-track check runs before dequeuing, so no buffer is taken for such
   * a sample; the end check runs after, so a buffer is available to carry the end-of-stream flag.
   */
  private int drainExtractor(long timeoutUs) {
    if (extractorEos) {
      VDLog.d(tag2, "drainExtractor error mIsExtractorEOS");
      return EXTRACTOR_IS_EOS;
    }

    int trackIndex = videoExtractor.getSampleTrackIndex();
    if (trackIndex >= 0 && trackIndex != videoTrackIndex) {
      VDLog.d(tag2, "drainExtractor error getSampleTrackIndex");
      return EXTRACTOR_TRACK_INDEX;
    }

    // The zero timeout from drainAll makes this a non-blocking poll; a negative index means every
    // input buffer is still held by the codec.
    int result = codec.dequeueInputBuffer(timeoutUs);
    if (result < 0) {
      VDLog.d(tag2, "drainExtractor error result < 0 ");
      return EXTRACTOR_NO_FRAME;
    }

    // A negative track index means the extractor has no more samples.
    if (trackIndex < 0) {
      VDLog.d(tag2, "drainExtractor error trackIndex < 0");
      extractorEos = true;
      codec.queueInputBuffer(result, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
      return EXTRACTOR_IS_EOS;
    }

    int sampleSize = videoExtractor.readSampleData(inputBuffers[result], 0);
    //no extractor decode , mExtractor end
    if (sampleSize < 0) {
      logInfo("End","mExtractor decode end , sampleSize is " + sampleSize);
      extractorEos = true;
      codec.queueInputBuffer(result, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
      return EXTRACTOR_IS_EOS;
    }

    // The sample's sync flag becomes the key-frame flag, and the extractor timestamp in
    // microseconds becomes the presentation time.
    boolean isKeyframe = (videoExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;
    codec.queueInputBuffer(result, 0, sampleSize, videoExtractor.getSampleTime(),
            isKeyframe ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
    if (VDLog.isDebugEnable()) {
      VDLog.d(tag2, "drainExtractor suc : pts = " + videoExtractor.getSampleTime());
    }
    // Advancing after queueing moves the read position to the next sample for the following call.
    videoExtractor.advance();
    return EXTRACTOR_SUC;
  }

  /**
   * Decoder result codes share numeric values with the extractor codes (2 and 0), so each set is
   * compared only with results of its own method.
   */
  private static final int DECODER_INFO_TRY_AGAIN = 4;

  private static final int DECODER_NO_FRAME = 2;

  private static final int EXTRACTOR_IS_EOS = 2;

  private static final int EXTRACTOR_TRACK_INDEX = 1;

  private static final int EXTRACTOR_NO_FRAME = 3;

  private static final int DECODER_SUC = 0;

  private static final int EXTRACTOR_SUC = 0;

  /**
   * Upper bound on output polls in each drainAll.
   */
  private static final int LOOP_TOTAL_COUNT = 10;

  // decoder packet
  private int drainDecoder(long timeoutUs) {
    // Handles at most one output buffer per call. Info statuses return DECODER_INFO_TRY_AGAIN so
    // that drainAll polls again. A real buffer is released to the Surface; if it held data, the
    // thread blocks in waitForFrame until the SurfaceTexture reports it, then latches it and
    // passes the texture id and timestamp to the listener.
    if (decoderEos) {
      VDLog.d(tag2, "drainDecoder error mIsDecoderEOS");
      return DECODER_NO_FRAME;
    }
    VDLog.d(tag2, "drainDecoder start");
    int result = codec.dequeueOutputBuffer(bufferInfo, timeoutUs);
    switch (result) {
      case MediaCodec.INFO_TRY_AGAIN_LATER:
        tryAgainCount++;
        // The counter is never reset, so logging happens on the 200th, 400th and later calls
        // overall.
        if (tryAgainCount % 200 == 0){
          logInfo("Drain","drainDecoder INFO_TRY_AGAIN_LATER drainDecoderCount is " + tryAgainCount);
        }
        return DECODER_INFO_TRY_AGAIN;
      case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
        /*
        * this status is the first call dequeueOutPutBuffer
        * only call once
        * */
        if (actualOutputFormat == null) {
          // Only the first format change is stored and passed to listener.onFormatChanged; later
          // ones are ignored.
          actualOutputFormat = codec.getOutputFormat();
          if (listener != null) {
            listener.onFormatChanged(tag, actualOutputFormat);
          }
          logInfo("Drain","drainDecoder  INFO_OUTPUT_FORMAT_CHANGED " + "actualOutputFormat is " + actualOutputFormat.toString());
        }
        return DECODER_INFO_TRY_AGAIN;
      case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
        //return immediately
        logInfo("Drain","drainDecoder change");
        return DECODER_INFO_TRY_AGAIN;
      default:
        break;
    }
    // buffer content != infoNode  so (result >= 0)
    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
      // On the end-of-stream buffer, size is forced to 0 so it is released without rendering and
      // no frame is awaited; listener.onError is then invoked with the tag.
      decoderEos = true;
      bufferInfo.size = 0;

      if (listener != null) {
        listener.onError(tag);
      }
    }
    boolean doRender = (bufferInfo.size > 0);
    // Releasing with render true sends the frame to the Surface, whose SurfaceTexture then calls
    // onFrameAvailable.
    codec.releaseOutputBuffer(result, doRender);
    if (VDLog.isDebugEnable()) {
      VDLog.d(tag2, "drainDecoder suc : pts = " + bufferInfo.presentationTimeUs + " : doRender = " + doRender);
    }
    // Skipped after cancelWait, so a stopped decoder never blocks here.
    if (!stopped && doRender) {
     waitForFrame();
    }
    if (!stopped) {
      // Runs even when nothing was rendered, as with the end-of-stream buffer, so the listener
      // still receives that buffer's timestamp.
      renderFrame(textureId, bufferInfo.presentationTimeUs);
    }
    //suc finished
    return DECODER_SUC;
  }

  /**
   * Latches the newest image into textureId and then hands the id and the timestamp in
   * microseconds to the listener; it must run on the thread whose GL context owns the texture.
   */
  private void renderFrame(int textureId, long presentationTimeUs) {
    updateTexImage();
    if (listener != null) {
      listener.onTextureUpdate(tag, textureId, presentationTimeUs);
    }
  }

  @Override
  public void seek(long timeUs) {
    this.seek(timeUs, true);
  }

  @Override
  public void seek(long timeUs, boolean flush) {
    VDLog.d(tag2, "seekTo suc : us = " + timeUs);
    seekPositionUs = timeUs;
    synchronized (frameLock) {
      // A frame is marked ready only when the decoder thread is actually waiting, so no stale flag
      // makes the next wait return at once.
      if (waitingFrame) {
        frameReady = true;
      }
      frameLock.notifyAll();
    }
    updateTexImage();
    seekExtractor.seekTo(seekPositionUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
    // seek 逆序优化
    if (seekExtractor.getSampleTime() > videoExtractor.getSampleTime() || timeUs < bufferInfo.presentationTimeUs) {
      videoExtractor.seekTo(seekPositionUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
      // The codec is flushed only when requested and after decoding has begun; the EOS flags are
      // cleared so loadTexture feeds and drains again.
      if (flush && draining) {
        codec.flush();
      }
      decoderEos = false;
      extractorEos = false;
    }
  }

  /**
   * Blocks until onFrameAvailable, seek or cancelWait sets frameReady, waiting up to 10 seconds
   * each time. A wakeup without frameReady throws unless the decoder was released, in which case
   * it returns with waitingFrame still set. The flag is consumed on exit, so each rendered buffer
   * needs its own signal.
   */
  private void waitForFrame() {
    synchronized (frameLock) {
      waitingFrame = true;
      while (!frameReady) {
        try {
          frameLock.wait(10000);
          if (released){
            return;
          }
          if (!frameReady) {
            throw new RuntimeException("Surface frame wait timed out");
          }
        } catch (InterruptedException ie) {
          throw new RuntimeException(ie);
        }
      }
      frameReady = false;
      waitingFrame = false;
    }
  }

  /**
   * Any failure, including a null surfaceTexture after release, becomes -20012.
   */
  private void updateTexImage() {
    VDLog.d(tag2, "updateTexImage");
    try {
      surfaceTexture.updateTexImage();
    } catch (Exception e) {
      logError("SurTex-20012","surfaceTexture updateTexImage failed , error is " + DebugUtil.getStackTraceString(e));
      throw new TemplateProcessException(-20012, "surfaceTexture updateTexImage failed ");
    }
  }

  @Override
  public void onFrameAvailable(SurfaceTexture previous) {
    VDLog.d(tag2, "onFrameAvailable");
    synchronized (frameLock) {
      frameReady = true;
      frameLock.notifyAll();
    }
  }

  /**
   * Stops future waits and renders in drainDecoder and wakes any current waiter; stopped is never
   * cleared here, so the instance stays stopped.
   */
  public void cancelWait() {
    stopped = true;
    synchronized (frameLock) {
      frameReady = true;
      frameLock.notifyAll();
    }
  }

  @Override
  public void release() {
    super.release();
    releaseResources();
  }

  /**
   * Frees the SurfaceTexture, Surface, both extractors, the file stream and then the codec,
   * nulling fields so a repeated call skips what is already freed. The codec is stopped only if it
   * was started, and failures in stop or release are logged without rethrowing.
   */
  private void releaseResources() {
    if (surfaceTexture != null) {
      surfaceTexture.release();
      surfaceTexture = null;
    }
    if(surface != null){
      surface.release();
      surface = null;
    }
    if (videoExtractor != null) {
      videoExtractor.release();
      videoExtractor = null;
    }
    if (seekExtractor != null) {
      seekExtractor.release();
      seekExtractor = null;
    }
    if (fileStream != null){
      try {
        fileStream.close();
        fileStream = null;
      }catch (Exception e){
        logError("Fis","fileInputStream is closed ,error is " + DebugUtil.getStackTraceString(e));
      }
    }
    if (codec != null) {
      try {
        if (codecStarted) {
          codec.stop();
        }
      }catch (MediaCodec.CodecException e){
        handleCodecErrorWithThrow("Stop",e,false,"mediaCodec info is " + decoderInfo.toString());
      }catch (Exception e){
        logError("Stop","decoder stop is failed , error is " + DebugUtil.getStackTraceString(e));
      }

      try {
        codec.release();
      }catch (MediaCodec.CodecException e){
        handleCodecErrorWithThrow("Release",e,false,"mediaCodec info is " + decoderInfo.toString());
      }catch (Exception e){
        logError("Release","decoder released is failed , error is " + DebugUtil.getStackTraceString(e));
      }
      codec = null;
    }
  }

  /**
   * Prefixes every info tag with VideoDec so all of this decoder's logs share one prefix.
   */
  private void logInfo(String logTag,String logMsg){
    UnifyCodeLog.i("VideoDec"+logTag,logMsg);
  }

  private void logError(String logTag,String logMsg){
    UnifyCodeLog.e("VideoDec"+logTag,logMsg);
  }

  /**
   * Rethrows as -20040, but only when codec is not null.
   */
  private void handleCodecError(String tag, MediaCodec.CodecException e, String exceptionInfo){
    handleCodecErrorWithThrow(tag,e,true,exceptionInfo);
  }

  /**
   * Logs, then cleans up according to the exception's kind: a recoverable error stops the codec, a
   * transient one releases it, and one that is neither resets and then releases it. Cleanup
   * failures are only logged. With a null codec it returns at once without throwing, even when
   * isNeedThrow is set. The codec field keeps its reference either way.
   */
  private void handleCodecErrorWithThrow(String tag, MediaCodec.CodecException e, boolean isNeedThrow, String exceptionInfo){
    UnifyCodeLog.e("VideoDec"+tag + "CodecExc-20040",exceptionInfo + " " +DebugUtil.getStackTraceString(e));
    if (codec == null){
      return;
    }
    try {
      if (e.isRecoverable()) {
        codec.stop();
      }
      if (e.isTransient()) {
        codec.release();
      }
      if (!e.isTransient() && !e.isRecoverable()) {
        // isFatal
        codec.reset();
        codec.release();
      }
    }catch (Exception ex){
      UnifyCodeLog.e("VideoDec"+tag + "CodecExcHdl",exceptionInfo + "handle codec exception is failed , error is " + DebugUtil.getStackTraceString(ex));
    }
    if (isNeedThrow) {
      //rethrow  changedtype
      throw new TemplateProcessException(-20040, e);
    }
  }

  /**
   * Packs stage, decoder type and failure into one int: stage times 10000, plus type times 1000,
   * plus 100 when not configured. For example, stage 2, type 0, failed gives 20100, and stage 1,
   * type 1, configured gives 11000.
   */
  private int encodeDecoderType(int result, int type,boolean isConfigure){
    return result * 10000 + type * 1000 + (isConfigure?0:1) * 100;
  }
}
