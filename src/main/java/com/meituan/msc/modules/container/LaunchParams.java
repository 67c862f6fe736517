package com.meituan.msc.modules.container;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * What the intent that opened a mini-program asks of the launch beyond its page: the base library
 * version to run ("mscVersion"), the launch mode ("preview" for a preview build), the publish id
 * of the build and the address of its launch config. Read from the intent's URI query, else its
 * extras.
 */
public class LaunchParams {

    private final String mscVersion;
    private final String mode;
    private final String publishId;
    private final String configUrl;

    public LaunchParams(String mscVersion, String mode, String publishId, String configUrl) {
        this.mscVersion = mscVersion;
        this.mode = mode;
        this.publishId = publishId;
        this.configUrl = configUrl;
    }

    public static LaunchParams from(@Nullable Intent intent) {
        return new LaunchParams(read(intent, "mscVersion"), read(intent, "mode"),
                read(intent, "publishId"), read(intent, "configUrl"));
    }

    private static String read(@Nullable Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        Uri data = intent.getData();
        String value = data != null && data.isHierarchical() ? data.getQueryParameter(key) : null;
        return TextUtils.isEmpty(value) ? intent.getStringExtra(key) : value;
    }

    public String getMscVersion() {
        return mscVersion;
    }

    public String getMode() {
        return mode;
    }

    public String getPublishId() {
        return publishId;
    }

    public String getConfigUrl() {
        return configUrl;
    }
}
