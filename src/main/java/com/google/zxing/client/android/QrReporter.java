/*
 * Holds process-wide scan settings pushed by a remote configuration service and sends decode
 * statistics to an analytics logger. init registers a callback for one configuration key once per
 * process. The callback overwrites the static flags, which the decode handler reads through the
 * static getters. reportDecode does nothing while reporting is off; otherwise it logs a summary on
 * every call and, for a sampled share of successful results, a second record carrying a JPEG of
 * the saved frame, both on a new thread.
 */
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.qrcode.MTQrcode;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

final class QrReporter {
    /**
     * Set by the first init call; later calls return at once.
     */
    private static volatile boolean initialized;

    private static boolean reportEnabled;

    /**
     * The initial values hold until a configuration arrives. enableNcnnQr, enableMtqrV2 and
     * enablePartnerQr start true but become false when a received configuration omits their keys.
     */
    private static boolean enableNcnnQr = true;

    /**
     * Percentage, 1 to 100 in effect, of successful reports that also carry an image; 0 or less
     * sends none.
     */
    private static int reportPercent;

    /**
     * Frame limit handed to the decode handler; -1 means no limit.
     */
    private static int reportFrameNumber = -1;

    private static boolean enableMtqrV2 = true;

    private static boolean enablePartnerQr = true;

    private static boolean enableAdaptivePreview = false;

    /**
     * Applies a configuration only when enable is true and the text is non-empty. Malformed text
     * makes the JSONObject constructor throw before any field is written, so every value stays as
     * it was. Keys missing from valid JSON take the defaults given to the opt calls. All writes
     * happen under the class lock.
     */
    private static final HornCallback hornCallback = new HornCallback() {
        @Override
        public void onChanged(boolean enable, String result) {
            Log.v("zxing_tag", "enable: " + enable + " res: " + result);
            synchronized (QrReporter.class) {
                if (enable) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject json = new JSONObject(result);
                            QrReporter.reportEnabled = json.optBoolean("enableReport", false);
                            QrReporter.reportPercent = json.optInt("percent", 0);
                            QrReporter.enableNcnnQr = json.optBoolean("enableNCNNQR", false);
                            QrReporter.reportFrameNumber = json.optInt("report_frame_number", -1);
                            QrReporter.enableMtqrV2 = json.optBoolean("enableMTQR_V2", false);
                            QrReporter.enablePartnerQr = json.optBoolean("enableMTQRForMobike", false);
                            QrReporter.enableAdaptivePreview = json.optBoolean("enableAdaptivePreview", false);
                        } catch (Exception e) {
                            Log.e("zxing_tag", null, e);
                        }
                    }
                }
            }
        }
    };

    /**
     * Initialises the logging and configuration libraries with the application context, then
     * passes the same callback for the zxing_strategy key to both the cache read and the
     * registration.
     */
    static void init(Context context) {
        if (initialized) {
            return;
        }

        initialized = true;
        Context appContext = context.getApplicationContext();
        Babel.init(appContext);
        Horn.init(appContext);
        Horn.accessCache("zxing_strategy", hornCallback);
        Horn.register("zxing_strategy", hornCallback);
    }

    static boolean isNcnnEnabled() {
        return enableNcnnQr;
    }


    static int remoteFrameNumber() {
        return reportFrameNumber;
    }

    /**
     * Requires both the remote flag and the native QR library's own enable check.
     */
    static boolean isMtqrV2Enabled() {
        return enableMtqrV2
                && MTQrcode.isEnable();
    }

    /**
     * True only for one fixed scanner activity class, matched by exact class name, and only with
     * the remote flag and the library check both on.
     */
    static boolean isPartnerScanner(CaptureHost host) {
        return host != null
                && enablePartnerQr
                && MTQrcode.isEnable()
                && "com.meituan.android.bike.app.qrcode.QRCodeScannerActivity"
                .equals(host.getClass()
                        .getName());
    }

    static boolean isAdaptivePreviewEnabled() {
        return enableAdaptivePreview;
    }

    static void reportDecode(final boolean isQRCode,
                             final ReportData data) {
        // With reporting off nothing is sent, not even the image sample.
        if (!reportEnabled) {
            Log.v("zxing_tag", "report off, return");
            return;
        }
        final String codeTypeName = isQRCode ? "qr" : "bar";
        String typeName = "";
        // QR results are classed by the URI authority of their text: one of two partner host names
        // gives partner_qrcode, anything else other_qrcode, and a parse error leaves other_qrcode.
        // Non-QR reports send an empty result type.
        if (isQRCode) {
            typeName = "other_qrcode";
            try {
                Uri uri = Uri.parse(data.resultText);
                String authority = uri.getAuthority();
                if ("www.partner.example".equals(authority) || "partner.example".equals(authority)) {
                    typeName = "partner_qrcode";
                }
            } catch (Exception e) {
                Log.e("zxing_tag", null, e);
            }
        }
        final String resultTypeName = typeName;
        Jarvis.newThread(ThreadNamer.nameFor("report"), new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("code_type", codeTypeName);
                params.put("decode_count", data.decodeCount);
                params.put("total_duration", data.totalDuration);
                params.put("success_duration", data.successDuration);
                params.put("decode_duration", data.decodeDuration);
                params.put("result_type", resultTypeName);
                params.put("new_version", data.newVersion);
                params.put("result_success", data.resultSuccess);
                params.put("mtqr_version", data.mtqrVersion);
                params.put("activity_name", data.activityName);
                params.put("remote_selected_frame_number", data.remoteFrameNumber);
                params.put("adaptive_preview_enable", data.adaptivePreviewEnabled);
                params.put("surface_size", data.surfaceSize);
                params.put("preview_size", data.previewSize);
                params.put("use_surface_ratio", data.useSurfaceRatio);

                // extraParams are merged last, so any key they share with the fixed entries
                // replaces it.
                if (data.extraParams != null) {
                    params.putAll(data.extraParams);
                }

                Log.v("zxing_tag", "report, qrcodeimg: " + params);
                Babel.log("qrcodeimg", null, params);

                // The image record is sampled: nextInt(100)+1 ranges from 1 to 100, so a percent
                // of 10 passes about one call in ten, 0 never passes and 100 always does. It is
                // sent only for reports marked successful.
                if (data.resultSuccess
                        && new Random().nextInt(100) + 1 <= QrReporter.reportPercent) {
                    byte[] imgData = null;
                    if (data.centerImageData != null) {
                        imgData = toJpeg(data.centerImageData, data.frameLeft,
                                data.frameTop);
                    }
                    // A missing image is sent as an empty string; Base64.DEFAULT output includes
                    // line breaks.
                    String imgBase64 = imgData == null
                            ? "" : Base64.encodeToString(imgData, Base64.DEFAULT);

                    Map<String, Object> m = new HashMap<>();
                    m.put("code_type", codeTypeName);
                    m.put("decode_count", data.decodeCount);
                    m.put("success_duration", data.successDuration);
                    m.put("block_duration", data.blockDuration);
                    m.put("total_duration", data.totalDuration);
                    m.put("decode_duration", data.decodeDuration);
                    m.put("last_center_img", imgBase64);
                    m.put("result_type", resultTypeName);
                    m.put("minimum_fps", data.minimumFps);
                    m.put("maximum_fps", data.maximumFps);
                    m.put("accelerometer", data.accelerometer);
                    m.put("result", data.resultText);
                    m.put("new_version", data.newVersion);
                    m.put("selected_frame_number", data.selectedFrameNumber);
                    m.put("remote_selected_frame_number", data.remoteFrameNumber);
                    m.put("mtqr_version", data.mtqrVersion);
                    m.put("activity_name", data.activityName);
                    if (data.extraParams != null) {
                        m.putAll(data.extraParams);
                    }
                    // frame_rect is written after extraParams, so they cannot replace it; it lists
                    // left, top, width and height.
                    m.put("frame_rect", String.format(Locale.US,
                            "(%d, %d, %d, %d)",
                            data.frameRectLeft,
                            data.frameRectTop,
                            data.frameWidth, data.frameHeight));
                    Log.v("zxing_tag", m.toString());
                    Babel.log("met_qrcode", null, m);
                }
            }

            // Converts the frame bytes to ARGB pixels, builds a width×height bitmap from them and
            // compresses it as a JPEG at quality 100. The output buffer uses data.length only as
            // its starting capacity.
            byte[] toJpeg(byte[] data, int width, int height) {
                int[] map = ArgbConverter.convert(data, width, height);
                Bitmap bitmap = Bitmap.createBitmap(map, 0, width, width, height,
                        Bitmap.Config.ARGB_8888);
                ByteArrayOutputStream finalJpeg = new ByteArrayOutputStream(data.length);
                BufferedOutputStream bos = new BufferedOutputStream(finalJpeg);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    return finalJpeg.toByteArray();
                } finally {
                    try {
                        finalJpeg.close();
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Plain record filled by the decode handler and then read by reportDecode's thread.
     */
    static class ReportData {

        long totalDuration;

        long blockDuration;

        long successDuration;

        long decodeCount;

        byte[] centerImageData;

        /**
         * reportDecode passes frameLeft and frameTop to toJpeg as the width and height of
         * centerImageData.
         */
        int frameLeft;

        int frameTop;

        byte[] frameData;

        int frameWidth;

        int frameHeight;

        int frameRectLeft;

        int frameRectTop;

        int selectedFrameNumber;

        int remoteFrameNumber;

        String resultText;

        long decodeDuration;

        int minimumFps, maximumFps;

        long accelerometer;

        boolean newVersion;

        boolean resultSuccess;

        int mtqrVersion;

        String activityName;

        /**
         * Extra string entries merged into both report maps.
         */
        Map<String, String> extraParams;

        boolean adaptivePreviewEnabled;

        String surfaceSize;

        String previewSize;

        boolean useSurfaceRatio;

    }

}
