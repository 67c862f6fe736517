package com.meituan.android.common.weaver.impl;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.weaver.impl.natives.PagePathHelper;

import java.util.List;

/**
 * Remote switches of first-screen detection (Horn "ffp_config", read as JSON by Gson). Zero or
 * missing numbers make the checkers use their own defaults.
 */
@Keep
public class RemoteConfig {

    public static final String HORN_TYPE = "ffp_config";

    public static volatile RemoteConfig sConfig = new RemoteConfig();

    static {
        // the checkers read sConfig on use: it follows Horn from the first read on, starting
        // from the cached copy
        load(Horn.accessCache(HORN_TYPE));
        Horn.register(HORN_TYPE, new HornCallback() {
            @Override
            public void onChanged(boolean enable, String content) {
                if (enable) {
                    load(content);
                }
            }
        });
    }

    /** Replaces sConfig with the given Horn content; empty or malformed content keeps it. */
    public static boolean load(@Nullable String json) {
        if (json == null || json.trim().isEmpty()) {
            return false;
        }
        try {
            RemoteConfig config = new Gson().fromJson(json, RemoteConfig.class);
            if (config == null) {
                return false;
            }
            sConfig = config;
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public int clsCycleLength;
    public int clsCycleNum;
    public double clsThreshold;
    public boolean fullScreenSrcImage;
    /**
     * Whole texts that never count as content, e.g. "加载中".
     */
    public List<String> ignoreTexts;
    public List<IgnoreImage> ignoreImages;

    public boolean ignoreText(@Nullable String text) {
        List<String> texts = ignoreTexts;
        return text != null && texts != null && texts.contains(text.trim());
    }

    /**
     * An image is ignored when a rule covers every grid it lies in (gridId is a bit mask of those
     * grids) and it is at least as large, relative to the root, as the rule says.
     */
    public boolean ignoreImage(@Nullable PagePathHelper pagePathHelper, int gridId, float widthRatio, float heightRatio) {
        List<IgnoreImage> rules = ignoreImages;
        if (rules == null || gridId == 0) {
            return false;
        }
        for (IgnoreImage rule : rules) {
            if (rule != null && (gridId & rule.grids) == gridId
                    && widthRatio >= rule.widthRatio && heightRatio >= rule.heightRatio) {
                return true;
            }
        }
        return false;
    }

    public boolean featureFullScreenSrcImage() {
        return fullScreenSrcImage;
    }

    @Keep
    public static class IgnoreImage {
        public int grids;
        public float widthRatio;
        public float heightRatio;
    }
}
