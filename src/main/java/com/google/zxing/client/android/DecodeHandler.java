/*
 * Runs barcode and QR decoding for camera preview frames on a looper thread. Message code 0
 * carries a frame, 5 resets and 4 quits, and each outcome goes to the host's result handler as
 * code 2 with a DecodeResult or code 1 for no result. Without the inner asynchronous decoder, each
 * frame is decoded inline by native readers chosen by ScanFlags.newVersion. With it, frames are
 * cropped and handed to a decoder manager that calls back later. Both paths build a statistics
 * record from shared counters, timing, a saved frame and the accelerometer reading gathered by the
 * sensor listener.
 */
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.decode.DecodeCallback;
import com.google.zxing.client.android.decode.DecoderManager;
import com.google.zxing.client.android.decode.Frame;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.client.android.camera.CameraResolution;

import net.sourceforge.zbar.JniUtil;

final class DecodeHandler extends Handler implements SensorEventListener {
    private static final String TAG = "g";

    private final CaptureHost host;

    /**
     * Consecutive frames whose edge ratio was below 0.4; the fifth in a row triggers a zoom change
     * in adjustZoom.
     */
    private int lowConfidenceCount = 0;

    /**
     * Consecutive frames whose edge ratio fell strictly between 0.5 and 1; any other ratio resets
     * it to zero.
     */
    private int highConfidenceCount = 0;

    /**
     * Cleared by the quit message; once false, every later message is ignored.
     */
    private boolean running = true;

    /**
     * Raw bytes and geometry of the failed frame kept for reporting by the rule at the end of
     * decodeFrame; reportSession copies them into the report.
     */
    private byte[] frameData;

    private int frameLeft, frameTop, frameWidth, frameHeight, cropLeft, cropTop;

    /**
     * Value of frameCount when the saved frame was stored.
     */
    private int selectedFrame = 0;

    /**
     * Frame limit read from the remote configuration; -1 means no limit, so the most recent failed
     * frame is kept.
     */
    private int remoteSelectedFrame = -1;

    private byte[] lastPreview;

    /**
     * Frames seen by the inline path only; the asynchronous path counts with its own frameIndex.
     */
    private int frameCount = 0;

    private long accelerometer;

    /**
     * Created only when the configuration flags enable it; when non-null, every frame goes through
     * it instead of the inline decoders.
     */
    private AsyncDecoder asyncDecoder;

    /**
     * Start of the scan session, set at construction and again by AsyncDecoder.reset; every
     * report's totalDuration is measured from it.
     */
    private long startTime;

    /**
     * Set once a result has been posted, so the quit message does not also report a failed
     * session.
     */
    private boolean resultFound = false;

    private SensorManager sensorManager;

    /**
     * Prepares the camera, registers for accelerometer updates at UI rate when the device has that
     * sensor, and decides from the configuration flags whether the asynchronous decoder is used.
     * remoteSelectedFrame is read once here, so a later configuration change does not affect this
     * handler.
     */
    DecodeHandler(CaptureHost host) {
        this.startTime = System.currentTimeMillis();
        this.host = host;
        host.getCameraManager()
                .prepare();
        sensorManager = (SensorManager) host.getContext()
                .getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor,
                        SensorManager.SENSOR_DELAY_UI);
            }
        }
        if (QrReporter.isMtqrV2Enabled() || QrReporter.isPartnerScanner(host)) {
            asyncDecoder = new AsyncDecoder();
        }
        this.remoteSelectedFrame = QrReporter.remoteFrameNumber();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Stores x²+y²+z² without the square root; a reading of (0, 0, 9.81) gives 96.2, stored as
        // 96.
        this.accelerometer = Math.round(x * x + y * y + z * z);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }

        switch (message.what) {
            // decode a preview frame
            case 0:
                // arg1 and arg2 are passed on as the frame offsets; getWhen is the uptime the
                // message was scheduled for, later used to measure how long the frame waited.
                decodeFrame((byte[]) message.obj, message.arg1, message.arg2, message.getWhen());
                break;
            // reset the async decoder
            case 5:
                if (asyncDecoder != null)
                    asyncDecoder.reset();
                break;
            // quit
            case 4:
                //if result is not found
                if (!resultFound
                        && message.obj instanceof Boolean
                        && (boolean) message.obj) {
                    // A failed session is reported only when no result was posted and the message
                    // carries Boolean.TRUE. The inline path reports directly, and the asynchronous
                    // one reports its newest dispatched frame.
                    if (asyncDecoder == null) {
                        reportSession(false, System.currentTimeMillis(), message.getWhen(), null, ScanFlags.newVersion, false);
                    } else {
                        asyncDecoder.finishLastResult();
                    }
                }
                // The flag is cleared and the sensor and decoder released before the looper quits,
                // because nothing else runs on this thread after quit.
                running = false;
                if (sensorManager != null)
                    sensorManager.unregisterListener(this);
                if (asyncDecoder != null)
                    asyncDecoder.finish();
                // Looper.myLooper() is the calling thread's looper, so this handler must run on a
                // thread whose looper it may stop.
                Looper.myLooper().quit();
                break;
        }
    }

    /**
     * Decodes one frame inline, or hands it to the asynchronous decoder when present. A call that
     * reaches the decoders posts at most one message to the result handler. A null frame counts as
     * a failure, and a frame the camera manager cannot crop returns without any message.
     */
    private void decodeFrame(byte[] data, int top, int left, long when) {
        if (asyncDecoder != null) {
            asyncDecoder.onFrame(data, top, left, when);
            return;
        }
        frameCount++;
        long start = System.currentTimeMillis();
        host.onFrameStart();

        if (data == null) {
            // A null result makes deliverResult post failure code 1 without sending a report.
            deliverResult(false, start, when, null, null, null, ScanFlags.newVersion);
            return;
        }
        PreviewFrame previewFrame = host.getCameraManager()
                .buildPreviewFrame(data, top, left);
        if (previewFrame == null) {
            return;
        }
        byte[] d = previewFrame.getData();
        int w = previewFrame.getWidth();
        int h = previewFrame.getHeight();
        String result = "";
        String barcodeFormat = "";
        boolean mbar = false;
        if (!ScanFlags.newVersion) {
            Log.d(TAG, "旧版扫码");
            JniUtil mtQrReader = new JniUtil();
            // Buffer for native corner output; after the QR attempt, element 0 is read as a point
            // count and later slots as x,y pairs (see computeEdgeRatio).
            int[] Corners = new int[300];
            result = mtQrReader.MTQRcodeReader(w, h, d, Corners);
            String qrcodeFormat = mtQrReader.getQRcodeFormat();
            // A QR hit returns here, so the 1D attempt, the zoom logic and the frame saving below
            // run only after a QR miss.
            if (!TextUtils.isEmpty(result)) {
                int[] sCorners = mtQrReader.GetQRcodeCorner();
                DecodeResult.Corners exactCorners = null;
                // Corners are attached only when the reader supplies at least four x,y pairs;
                // otherwise the result has null corners.
                if (sCorners != null && sCorners.length >= 8) {
                    exactCorners = new DecodeResult.Corners();
                    exactCorners.x0 = sCorners[0];
                    exactCorners.y0 = sCorners[1];
                    exactCorners.x1 = sCorners[2];
                    exactCorners.y1 = sCorners[3];
                    exactCorners.x2 = sCorners[4];
                    exactCorners.y2 = sCorners[5];
                    exactCorners.x3 = sCorners[6];
                    exactCorners.y3 = sCorners[7];
                }
                deliverResult(true, start, when, result, qrcodeFormat, exactCorners, mbar);
                return;
            }
            // start is reset so that successDuration for a 1D result measures only the 1D attempt.
            start = System.currentTimeMillis();
            byte[] b1D = null;
            int tmpW = w;
            int tmpH = h;
            // Frames over 400 in either dimension are scaled to exactly 400×400, so 640×480
            // becomes 400×400 and the aspect ratio is lost. Below that limit, rot90 works on a
            // copy of d, so the buffer saved as lastPreview keeps its original orientation.
            if (h > 400 || w > 400) {
                b1D = new byte[400 * 400];
                mtQrReader.resize(w, h, d, 400, 400, b1D);
                tmpW = tmpH = 400;
            } else {
                b1D = d.clone();
            }
            // The buffer is turned a quarter turn, so the 1D reader gets height and width swapped.
            mtQrReader.rot90(tmpW, tmpH, b1D);
            result = mtQrReader.MTOnedReader(tmpH, tmpW, b1D, 999);
            barcodeFormat = mtQrReader.getBarcodeFormat();

            float v = 1.0f;
            // The ratio is computed only when the count in Corners[0] is below the buffer length.
            // Otherwise v stays 1.0, which counts as neither low nor high confidence and so resets
            // both counters.
            if (Corners[0] < Corners.length) {
                v = computeEdgeRatio(Corners, previewFrame);
            }
            adjustZoom(v);
            // deliverResult branches on whether result is null, not on the succeeded flag. A
            // non-null 1D result is therefore still posted as code 2, while the report records
            // succeeded as false.
            deliverResult(false, start, when, result, barcodeFormat, null, mbar);
        } else {
            Log.d(TAG, "新版扫码");
            // On the new path a single detector call handles both QR and 1D codes, and its type
            // string decides where the format and corners come from.
            String s = CodeDetector.detect(w, h, d);
            if (!TextUtils.isEmpty(s)) {
                String type = CodeDetector.detectedType();
                DecodeResult.Corners exactCorners = null;
                // Only QR results carry corners; a type other than qrcode or barcode leaves the
                // format empty.
                if ("qrcode".equals(type)) {
                    exactCorners = DecodeResult.parseCorners(CodeDetector.qrCorners());
                    barcodeFormat = CodeDetector.qrFormat();
                } else if ("barcode".equals(type)) {
                    barcodeFormat = CodeDetector.barcodeFormat();
                }
                deliverResult(true, start, when, s, barcodeFormat, exactCorners, true);
                return;
            }
            // On a miss, the detected type is passed as the format, which deliverResult ignores
            // because the result is null.
            deliverResult(false, start, when, null, CodeDetector.detectedType(), null, true);
        }
        // Reached only after a miss. With remoteSelectedFrame at -1, every failed frame replaces
        // the saved one. With 3, frames 1 to 3 are each saved in turn, and frame 3 stays saved for
        // the rest of the session.
        if (remoteSelectedFrame == -1 || frameCount <= remoteSelectedFrame) {
            frameData = data;
            frameLeft = top;
            frameTop = left;
            lastPreview = d;
            frameWidth = w;
            frameHeight = h;
            cropLeft = previewFrame.getCropLeft();
            cropTop = previewFrame.getCropTop();
            selectedFrame = frameCount;
        }
    }

    /**
     * Fills a report record from the session counters, the saved frame and the camera settings,
     * then sends it through QrReporter. totalDuration runs from session start, blockDuration is
     * the uptime elapsed since the frame message's scheduled time, and successDuration runs from
     * milliStart. The last two parameters go into newVersion and resultSuccess respectively.
     */
    private void reportSession(boolean success,
                               long milliStart,
                               long when,
                               String result,
                               boolean newVersion, boolean mbar) {
        long now = System.currentTimeMillis();
        QrReporter.ReportData reportData = new QrReporter.ReportData();
        reportData.totalDuration = now - startTime;
        reportData.blockDuration = SystemClock.uptimeMillis() - when;
        reportData.successDuration = now - milliStart;
        reportData.decodeCount = frameCount;
        reportData.centerImageData = frameData;
        reportData.frameLeft = frameLeft;
        reportData.frameTop = frameTop;
        reportData.frameData = lastPreview;
        reportData.frameWidth = frameWidth;
        reportData.frameHeight = frameHeight;
        reportData.frameRectLeft = cropLeft;
        reportData.frameRectTop = cropTop;
        reportData.selectedFrameNumber = selectedFrame;
        reportData.resultText = result;
        reportData.accelerometer = accelerometer;
        Log.v(TAG, "MBarDynloader.DynLoadSuceess :"
                + ScanFlags.newVersion);
        reportData.newVersion = newVersion;
        reportData.resultSuccess = mbar;
        reportData.activityName = host.getClass()
                .getName();
        int[] range = new int[2];
        host.getCameraManager()
                .getFpsRange(range);
        reportData.minimumFps = range[0];
        reportData.maximumFps = range[1];
        CameraManager cameraManager = host.getCameraManager();
        if (cameraManager != null) {
            reportData.adaptivePreviewEnabled = cameraManager.isAdaptivePreview();

            CameraResolution surfaceResolution = cameraManager.getSurfaceResolution();
            CameraResolution previewResolution = cameraManager.getPreviewResolution();
            reportData.surfaceSize =
                    surfaceResolution == null ? "null" : surfaceResolution.toString();
            reportData.previewSize =
                    previewResolution == null ? "null" : previewResolution.toString();
            reportData.useSurfaceRatio = cameraManager.isSurfaceRatioUsed();
        }
        QrReporter.reportDecode(success, reportData);
    }


    /**
     * Reports and posts a result when result is non-null; otherwise posts code 1. Its
     * reportSession call puts mbar into the report's newVersion slot and true into resultSuccess.
     * resultFound is set only when a result handler existed to receive the result.
     */
    private void deliverResult(boolean succeeded,
                               long start,
                               long blockStart,
                               String result,
                               String format,
                               DecodeResult.Corners corners, boolean mbar) {
        long now = System.currentTimeMillis();
        Handler handler = host.getResultHandler();

        if (result != null) {
            reportSession(succeeded, start, blockStart, result, mbar, true);

            DecodeResult decodeResult = new DecodeResult(result,
                    ResultFormats.parseFormat(format), System.currentTimeMillis(), corners);
            if (handler != null) {
                host.onResultFound();
                // decode succeeded
                Message.obtain(handler, 2, decodeResult)
                        .sendToTarget();
                resultFound = true;
            }
        } else if (handler != null) {
            // decode failed
            Message.obtain(handler, 1).sendToTarget();
        }
    }

    /**
     * 计算比例
     */
    public float computeEdgeRatio(int[] c,
                                  PreviewFrame previewFrame) {
        // Builds the bounding box of the corner points and returns the larger of its width and
        // height as a fraction of the frame size. c[0] is the point count, and point i sits at
        // c[2i+1], c[2i+2]; indices stay below 300 and i stops after 150. Example: on a 400×300
        // frame with x from 100 to 180 and y from 60 to 120, both ratios are 0.2, so 0.2 is
        // returned.
        int Xmax = 0, Xmin = previewFrame.getWidth();
        int Ymax = 0, Ymin = previewFrame.getHeight();
        // With fewer than 3 points the loop never runs: Xmin and Ymin keep the frame size while
        // Xmax and Ymax stay 0, so both ratios are 1.0 and 1.0 is returned.
        for (int i = 0; i < c[0] && c[0] >= 3; i++) {
            if (i > 150) break;
            if (2 * i + 1 < 300) {
                if (c[2 * i + 1] > Xmax)
                    Xmax = c[2 * i + 1];
                if (c[2 * i + 1] < Xmin)
                    Xmin = c[2 * i + 1];
            }
            if (2 * i + 2 < 300) {
                if (c[2 * i + 2] > Ymax)
                    Ymax = c[2 * i + 2];
                if (c[2 * i + 2] < Ymin)
                    Ymin = c[2 * i + 2];
            }
        }
        float wRatio = (float) Math.abs(Xmax - Xmin) / previewFrame.getWidth();
        float hRatio = (float) Math.abs(Ymax - Ymin) / previewFrame.getHeight();
        return wRatio > hRatio ? wRatio : hRatio;
    }

    /**
     * adjust Zoom
     */
    public void adjustZoom(float ratio) {
        // On the fifth consecutive low ratio, the count resets and zoom is set to 50/ratio, so a
        // ratio of 0.25 gives zoom 200. A ratio of 0 makes the quotient infinite, which the int
        // cast turns into Integer.MAX_VALUE. Any exception from setZoom is swallowed and scanning
        // continues.
        if (ratio < 0.4) {
            lowConfidenceCount++;
        } else {
            lowConfidenceCount = 0;
        }
        if (lowConfidenceCount == 5) {
            lowConfidenceCount = 0;
            int zoom = (int) (50 / ratio);
            try {
                host.getCameraManager()
                        .setZoom(zoom);
            } catch (Exception ignore) {
            }
        }
        if (ratio > 0.5 && ratio < 1) {
            highConfidenceCount++;
        } else {
            highConfidenceCount = 0;
        }
    }

    /**
     * Decodes frames through a DecoderManager that reports back via onDecoded. Frames are linked
     * newest-first from lastResult so the latest can be reported on quit, and bestResult tracks
     * the latest frame within the remote frame limit. finished is set by the first accepted result
     * or by finish, and stops later frames, results and failure messages; reset clears it. The
     * shared fields are guarded by this instance's lock.
     */
    private class AsyncDecoder implements DecodeCallback {

        private Frame lastResult;

        private Frame bestResult;

        private DecoderManager decoder;

        /**
         * Volatile so that dispatch can read it without taking the lock.
         */
        private volatile boolean finished;

        /**
         * 1-based count of frames that passed the finished check; compared against
         * remoteSelectedFrame.
         */
        private int frameIndex;

        public AsyncDecoder() {
            decoder = new DecoderManager(host.getContext(), this);
        }

        public void reset() {
            // Reset also restarts the outer session clock and clears resultFound, so later totals
            // are measured from the reset. The decoders are released outside the lock.
            synchronized (this) {
                finished = false;
                lastResult = null;
                bestResult = null;
                startTime = System.currentTimeMillis();
                resultFound = false;
            }
            decoder.releaseDecoders();
        }

        @Override
        public synchronized void onDecoded(Frame frame, DecodeResult result) {
            Handler handler = host.getResultHandler();

            // Only the first non-null result is accepted while a handler exists; later callbacks
            // find finished set and are dropped.
            if (!finished
                    && result != null
                    && handler != null) {
                long milli = System.currentTimeMillis() - startTime;
                Log.d(TAG, String.format("total cost %d", milli));
                finished = true;
                // The report is sent before the result is posted, using the frame that produced
                // the result.
                reportToStats(frame, result);
                host.onResultFound();
                // decode succeeded
                Message.obtain(handler, 2, result)
                        .sendToTarget();
                resultFound = true;
            }
        }

        public void onFrame(byte[] data,
                            int left,
                            int top,
                            long start) {
            long now = SystemClock.uptimeMillis();
            // How long the frame message waited between its scheduled uptime and now.
            long uptime = now - start;
            Log.d(TAG, String.format("----------%d", uptime));
            synchronized (this) {
                // After a result or finish, frames are dropped without posting the failure code.
                if (finished) {
                    return;
                }

                host.onFrameStart();
            }
            // Incremented outside the lock; within this file onFrame is reached only through
            // handleMessage.
            int index = ++frameIndex;
            decodeAndDispatch(data, left, top, index, uptime);
            // Failure code 1 is posted after every frame that got this far, even while its
            // decoding may still be pending, unless a result has already finished the session.
            notifyFrameDone();
        }

        /**
         * Chooses the decode type. The old path sends the whole frame as type 0. The new path
         * sends type 2 with the whole frame when the detector finds nothing; otherwise it sends
         * the detector's region, marked mirrored, as type 1 for a primary or 3 for a secondary
         * detection. A detection that is neither is not dispatched.
         */
        private void decodeAndDispatch(byte[] data,
                                       final int left,
                                       final int top,
                                       int index,
                                       long uptime) {
            long start = System.currentTimeMillis();
            if (data == null) {
                return;
            }

            PreviewFrame previewFrame = host.getCameraManager()
                    .buildPreviewFrame(data, left, top);
            if (previewFrame == null) {
                return;
            }

            byte[] d = previewFrame.getData();
            int w = previewFrame.getWidth();
            int h = previewFrame.getHeight();
            Frame frame = new Frame(index, start, uptime);
            // The raw frame is kept alongside the cropped data; reportToStats takes its report
            // image from these alt fields.
            frame.setAltData(data, left, top);
            frame.setCropRect(previewFrame.getCropRect());
            if (!ScanFlags.newVersion) {
                frame.setData(d, w, h);
                dispatch(0, frame);
            } else {
                CodeDetector.DetectionResult dr = CodeDetector.detectMulti(w, h, d);
                if (dr == null) {
                    frame.setData(d, w, h);
                    dispatch(2, frame);
                } else {
                    frame.setData(dr.getData(), dr.getWidth(), dr.getHeight())
                            .setMirrored(true);
                    if (dr.isPrimary()) {
                        dispatch(1, frame);
                    } else if (dr.isSecondary()) {
                        dispatch(3, frame);
                    }
                }
            }
        }

        /**
         * Links the frame into lastResult before decoding, so it can be reported on quit even if
         * no callback comes. With remoteSelectedFrame at -1 no index qualifies, so bestResult
         * stays null.
         */
        private void dispatch(int decodeType, Frame frame) {
            if (finished) {
                return;
            }

            synchronized (this) {
                frame.setNext(lastResult);
                lastResult = frame;
            }
            decoder.decodeWithType(decodeType, frame);
            if (frame.getIndex() <= remoteSelectedFrame) {
                synchronized (this) {
                    bestResult = frame;
                }
            }
        }

        private synchronized void notifyFrameDone() {
            Handler handler = host.getResultHandler();

            if (!finished && handler != null) {
                // decode failed
                Message.obtain(handler, 1).sendToTarget();
            }
        }

        public void finishLastResult() {
            // Reports the newest dispatched frame as a failure; with no result, qrCode stays false
            // and the report is labelled as a bar code.
            if (lastResult != null) {
                reportToStats(lastResult, null);
            }
        }

        /**
         * Builds the report from the frame's timing and index and, when a result exists, from its
         * text, decode time and strategy. Without a remote limit, the image frame is the
         * previously dispatched one, unless the result is an mbar-strategy QR code; with a limit,
         * it is bestResult. Either choice can be null, which leaves the image fields unset.
         * Example: with limit -1, a non-mbar result on frame 7 after frame 6 reports frame 6's
         * image.
         */
        private void reportToStats(@NonNull Frame best,
                                   @Nullable DecodeResult result) {
            boolean qrCode = false, mbar = false;
            long now = System.currentTimeMillis();
            QrReporter.ReportData reportData = new QrReporter.ReportData();
            reportData.totalDuration = now - startTime;
            reportData.blockDuration = best.getEndTime();
            reportData.successDuration = now - best.getTimestamp();
            reportData.decodeCount = best.getIndex();
            reportData.remoteFrameNumber = remoteSelectedFrame;
            if (result != null) {
                reportData.resultSuccess = true;
                reportData.resultText = result.getText();
                reportData.decodeDuration = result.getElapsed();
                qrCode = result.getFormat() == BarcodeFormat.QR_CODE;
                DecodeResult.Strategy strategy = result.getStrategy();
                if (strategy != null) {
                    mbar = TextUtils.equals("mbar", strategy.algorithm)
                            && qrCode;
                    reportData.extraParams = strategy.toMap();
                }
            }
            if (remoteSelectedFrame == -1) {
                if (!mbar) {
                    best = best.getNext();
                }
            } else {
                best = bestResult;
            }
            if (best != null) {
                reportData.centerImageData = best.getAltData();
                // The alt width and height go into frameLeft and frameTop, which reportDecode uses
                // as the JPEG size.
                reportData.frameLeft = best.getAltWidth();
                reportData.frameTop = best.getAltHeight();
                reportData.frameData = null;
                reportData.selectedFrameNumber = best.getIndex();
                reportData.remoteFrameNumber = remoteSelectedFrame;
                Rect cropRect = best.getCropRect();
                if (cropRect != null) {
                    reportData.frameWidth = cropRect.width();
                    reportData.frameHeight = cropRect.height();
                    reportData.frameRectLeft = cropRect.left;
                    reportData.frameRectTop = cropRect.top;
                }
            }
            reportData.accelerometer = accelerometer;
            reportData.newVersion = ScanFlags.newVersion;
            reportData.mtqrVersion = 1;
            reportData.activityName = host.getClass()
                    .getName();
            int[] range = new int[2];
            host.getCameraManager()
                    .getFpsRange(range);
            reportData.minimumFps = range[0];
            reportData.maximumFps = range[1];

            CameraManager cameraManager = host.getCameraManager();
            if (cameraManager != null) {
                reportData.adaptivePreviewEnabled = cameraManager.isAdaptivePreview();

                CameraResolution surfaceResolution = cameraManager.getSurfaceResolution();
                CameraResolution previewResolution = cameraManager.getPreviewResolution();
                reportData.surfaceSize =
                        surfaceResolution == null ? "null" : surfaceResolution.toString();
                reportData.previewSize =
                        previewResolution == null ? "null" : previewResolution.toString();
                reportData.useSurfaceRatio = cameraManager.isSurfaceRatioUsed();
            }
            QrReporter.reportDecode(qrCode, reportData);
        }

        /**
         * finished is set under the lock before the decoder is released, so onDecoded drops any
         * callback that arrives during or after release.
         */
        public void finish() {
            synchronized (this) {
                finished = true;
            }
            decoder.release();
        }
    }

}
