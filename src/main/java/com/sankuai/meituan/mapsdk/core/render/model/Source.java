/*
 * Base for map data sources. It holds the id, the engine handle set by a subclass's addToMap, and
 * the list of features it created. Features receive increasing indices from featureCount, and
 * every change to that count is pushed to the engine with setFeatureNum. Image references and the
 * merge key are forwarded to the engine against the handle, so those calls assume addToMap has
 * already run.
 */
package com.sankuai.meituan.mapsdk.core.render.model;

import com.sankuai.meituan.mapsdk.core.overlay.SourceInterface;
import com.sankuai.meituan.mapsdk.core.render.RenderEngine;
import com.sankuai.meituan.mapsdk.core.utils.MapLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class Source implements SourceInterface {
    /**
     * Stays 0 until a subclass's addToMap assigns the engine's handle. Every engine call in this
     * class uses whatever value it holds at that moment.
     */
    long handle;
    RenderEngine engine;
    String sourceId;

    List<Feature> features;
    /**
     * Next index to hand out, which is also the count reported to the engine. removeFeature does
     * not decrement it, so indices stay unique until clearFeatures resets it to 0.
     */
    int featureCount = 0;

    Source(RenderEngine engine, String sourceId) {
        this.engine = engine;

        if (sourceId != null) {
            this.sourceId = sourceId;
        } else {
            // A null id becomes "msa-source-" followed by System.nanoTime().
            this.sourceId = generateId();
        }
        features = new ArrayList<>();
    }

    private static String generateId() {
        return "msa-source-" + System.nanoTime();
    }

    @Override
    public String getId() {
        return sourceId;
    }

    /**
     * 添加图片至 source 级别
     *
     * @param imageIds 图片ID数组
     */
    @Override
    public void addImages(Collection<String> imageIds) {
        if (engine != null) {
            // Copies the collection into a List because refImages takes a List.
            List<String> arrayList = new ArrayList<>(imageIds);
            engine.refImages(handle, arrayList);
        }

    }

    /**
     * 创建feature，索引在source中唯一
     *
     * @return feature
     */
    public Feature createFeature() {
        // Post-increment makes the first feature index 0 and reports a count of 1. The second
        // feature gets index 1 and reports 2.
        Feature feature = new Feature(engine, this, featureCount++);
        features.add(feature);
        updateFeatureNum();
        return feature;
    }

    /**
     * 移除feature
     *
     * @param feature 要移除的feature
     */
    public void removeFeature(Feature feature) {
        if (engine != null) {
            engine.removeFeature(handle, feature.index);
            // The local list loses the feature only when the engine is non-null. featureCount is
            // unchanged either way.
            features.remove(feature);
        }
    }

    /**
     * 清空feature
     */
    public void clearFeatures() {
        // Resets the local list and counter unconditionally. The engine is told the count is 0
        // only if it is non-null.
        features.clear();
        featureCount = 0;
        updateFeatureNum();
    }

    private void updateFeatureNum() {
        if (engine != null) {
            engine.setFeatureNum(handle, featureCount);
        }
    }

    /**
     * 添加图片至 source 级别
     *
     * @param imageId 图片ID
     */
    public void addImage(String imageId) {
        if (imageId == null) return;
        List<String> array = new ArrayList<>();
        array.add(imageId);
        addImages(array);
    }

    /**
     * 添加图片至 source 级别
     *
     * @param imageIds 图片ID数组
     */
    public void addImages(List<String> imageIds) {
        if (engine != null) {
            engine.refImages(handle, imageIds);
        }
    }

    /**
     * 设置source的合并key
     *
     * @param key 合并类型的键值
     */
    public void setAutoMergePropertyKey(String key) {
        if (engine != null) {
            engine.setAutoMergePropertyKey(handle, key);
        }
    }

    /**
     * 为feature分配高于现有feature的rank，原始rank属性存储在originalRank
     *
     * @param feature 目标feature
     */
    public void assignRank(Feature feature) {
        // Gives the feature a rank one above the highest rank among this source's features.
        // Example: ranks 2.0 and 5.0, with the target at 2.0, store originalRank 2.0 on the target
        // and set its rank to 6.0. On a later call, that feature's rank is first restored to 2.0
        // from originalRank. Features with no Float rank throw on the cast, are logged and
        // skipped. Because maxValue starts at 0, the result is at least 1.
        if (feature == null) return;
        float maxValue = 0.0f;
        for (Feature feature1 : features) {
            try {
                float rank;
                if (feature1.hasProperty("originalRank") == true) {
                    rank = (float) feature1.getProperty("originalRank");
                    feature1.putFloatProperty("rank", rank);
                } else {
                    rank = (float) feature1.getProperty("rank");
                }
                maxValue = Math.max(maxValue, rank);
                // Feature does not override equals, so this is an identity test. A target that is
                // not in the list gets no originalRank but still receives max + 1.
                if (feature1.equals(feature)) {
                    feature1.putFloatProperty("originalRank", rank);
                }
            } catch (Exception e) {
                MapLog.error("feature has no rank");
            }

        }
        feature.putFloatProperty("rank", maxValue + 1);
    }

    /**
     * Subclasses create and add the engine object, then return whether a usable handle exists.
     * photoLabel is interpreted by each subclass.
     */
    public abstract boolean addToMap(boolean photoLabel);

    public abstract void removeFromMap();

}
