/*
 * Keeps one process-wide registry mapping each activity class name to the heights recorded for its
 * image views, keyed by hash code; heights are added singly, read as a whole map and dropped per
 * activity.
 */
package com.meituan.android.common.weaver.impl.natives;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录decorView中包含的 imageView 信息
 * 用于统计viewinfo
 */
public final class ViewInfoManager {
    // key -- activityClassName,value -- (key -- hashcode,value -- height)
    private Map<String, Map<Integer, Integer>> activityImageInfo = new HashMap<>();

    private ViewInfoManager() {
    }

    public static ViewInfoManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Creates the inner map the first time an activity is seen; a repeated hash code overwrites
     * the earlier height.
     */
    public void putImageInfo(String activityClassName, int hashCode, int height) {
        Map<Integer, Integer> imageHeightMap = activityImageInfo.get(activityClassName);
        if (imageHeightMap == null) {
            imageHeightMap = new HashMap<>();
            activityImageInfo.put(activityClassName, imageHeightMap);
        }

        imageHeightMap.put(hashCode, height);
    }

    public Map<Integer, Integer> getImageInfo(String activityClassName) {
        // Returns null for an activity with no recorded heights, including after clearViewInfo.
        return activityImageInfo.get(activityClassName);
    }

    public void clearViewInfo(String activityClassName) {
        activityImageInfo.remove(activityClassName);
    }

    private static final class Singleton {
        /**
         * Built when getInstance first loads this holder class.
         */
        private static final ViewInfoManager INSTANCE = new ViewInfoManager();
    }
}
