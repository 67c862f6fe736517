/*
 * Holds video tuning switches as static fields with built-in defaults and replaces them from
 * remote Horn configuration. Loading the class runs the static block, which reads the cached
 * config and registers for updates with device details. Each JSON result is parsed by Gson into
 * HornParams and passed to update. update copies every value onto the static fields, unless
 * pendingUpdate is set, in which case it only stores the params in hornParams.
 */
package com.dianping.video.config;

import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dianping.video.log.LogManager;
import com.google.gson.Gson;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import java.util.HashMap;
import java.util.Map;

public class PeacockHornConfig {


    /**
     * A single instance is reused for every parse in the callback.
     */
    private static Gson gson = new Gson();

    /**
     * 1000 * 10 = 10000. It is replaced by HornParams.asyncWaitTime once a config is applied.
     */
    public static int asyncWaitTime = 1000 * 10;

    public static boolean useJniAudioSpeed = false;

    public static boolean previewUseSoftDecode = false;

    public static boolean useNewSoftDecoder = false;

    public static boolean softDecodeContent = false;

    public static int softDecoderCacheSize = 2;

    public static int previewUseSoftDecodeSize = 720;

    public static int previewUseSoftDecodeLevel = 1;

    public static boolean renderHdr = true;

    public static boolean decoderUseHandler = true;

    public static boolean calculateSarSize = true;

    public static boolean cameraAudioEncoderUseNewApi = true;

    /**
     * When true, update stores incoming params in hornParams instead of applying them.
     */
    static boolean pendingUpdate = false;
    static HornParams hornParams = null;

    /**
     * Synchronized on the class so concurrent callbacks apply one params object at a time. A null
     * argument is stored while an update is pending; otherwise it is ignored and current values
     * stay.
     */
    static synchronized void update(@Nullable HornParams hornParams1) {
        if (pendingUpdate) {
            hornParams = hornParams1;
        } else {
            if (hornParams1 != null) {
                applyParams(hornParams1);
                hornParams = null;
            }
        }
    }

    /**
     * Copies all twelve values at once. A key missing from the JSON therefore resets that field to
     * its HornParams default instead of keeping the current value.
     */
    private static void applyParams(@NonNull HornParams hornParams1) {
        asyncWaitTime = hornParams1.asyncWaitTime;
        useJniAudioSpeed = hornParams1.useJniAudioSpeed;
        previewUseSoftDecode = hornParams1.previewUseSoftDecode;
        useNewSoftDecoder = hornParams1.useNewSoftDecoder;
        softDecodeContent = hornParams1.softDecodeContent;
        softDecoderCacheSize = hornParams1.softDecoderCacheSize;
        previewUseSoftDecodeSize = hornParams1.previewUseSoftDecodeSize;
        previewUseSoftDecodeLevel = hornParams1.previewUseSoftDecodeLevel;
        renderHdr = hornParams1.renderHdr;
        decoderUseHandler = hornParams1.decoderUseHandler;
        calculateSarSize = hornParams1.calculateSarSize;
        cameraAudioEncoderUseNewApi = hornParams1.cameraAudioEncoderUseNewApi;
    }


    /**
     * Sends the device model, brand and SDK level with the registration, under the keys shown.
     */
    private static Map<String, Object> buildDeviceInfo() {
        Map<String, Object> rnInfoMap = new HashMap<>();
        rnInfoMap.put("phone_model", Build.MODEL);
        rnInfoMap.put("phone_brand", Build.BRAND);
        rnInfoMap.put("os_version", Build.VERSION.SDK_INT);
        return rnInfoMap;
    }

    static {
        ConfigChangeListener configChangeListener = new ConfigChangeListener();
        // Both calls use the same key and listener, so cached and freshly registered configs reach
        // onChanged the same way.
        Horn.accessCache("android_peacock_process_video", configChangeListener);
        Horn.register("android_peacock_process_video", configChangeListener, buildDeviceInfo());
    }

    final static class ConfigChangeListener implements HornCallback {

        public ConfigChangeListener() {

        }

        @Override
        public void onChanged(boolean enable, String result) {
            LogManager.getInstance().logInfo(PeacockHornConfig.class,"PeacockHornConfig result is " + result + ",enable is " + enable);
            // A disabled or empty result leaves every field as it is.
            if (!enable || TextUtils.isEmpty(result)) {
                return;
            }
            try {
                // Any parse or apply failure is caught and ignored, keeping the previous values.
                HornParams config = gson.fromJson(result, HornParams.class);
                update(config);
            } catch (Throwable e) {
            }
        }
    }

    @Keep
    static class HornParams {

        int asyncWaitTime = 1000 * 10;

        boolean useJniAudioSpeed = false;

        boolean previewUseSoftDecode = false;

        boolean useNewSoftDecoder = false;

        boolean softDecodeContent = false;

        int softDecoderCacheSize = 2;

        int previewUseSoftDecodeSize = 720;

        int previewUseSoftDecodeLevel = 1;

        boolean renderHdr = true;

        boolean decoderUseHandler = true;

        boolean calculateSarSize = true;

        boolean cameraAudioEncoderUseNewApi = true;

        @Override
        public String toString() {
            // Lists all twelve params for logging.
            return "HornParams{" +
                    ", asyncWaitTime = " + asyncWaitTime +
                    ", useJniAudioSpeed = " + useJniAudioSpeed +
                    ", previewUseSoftDecode = " + previewUseSoftDecode +
                    ", useNewSoftDecoder = " + useNewSoftDecoder +
                    ", softDecodeContent = " + softDecodeContent +
                    ", softDecoderCacheSize = " + softDecoderCacheSize +
                    ", previewUseSoftDecodeSize = " + previewUseSoftDecodeSize +
                    ", previewUseSoftDecodeLevel = " + previewUseSoftDecodeLevel +
                    ", renderHdr = " + renderHdr +
                    ", decoderUseHandler = " + decoderUseHandler +
                    ", calculateSarSize = " + calculateSarSize +
                    ", cameraAudioEncoderUseNewApi = " + cameraAudioEncoderUseNewApi +
                    '}';
        }
    }

}
