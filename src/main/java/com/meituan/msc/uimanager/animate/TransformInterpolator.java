/*
 * Blends two keyframes linearly at a progress ratio and builds a bridge map with an opacity and a
 * transform array of scale, translate and rotate entries. Callers call setProgress and then
 * interpolate. Progress starts at 0, so an interpolate call before any setProgress returns the
 * from values. keyframeToMap builds the same map shape from a single keyframe, filtered by option
 * flags.
 */
package com.meituan.msc.uimanager.animate;

import com.meituan.msc.jse.bridge.Arguments;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.jse.bridge.ReadableMap;
import com.meituan.msc.jse.bridge.WritableArray;
import com.meituan.msc.jse.bridge.WritableMap;

/**
 * transform的插值计算模块
 */
public class TransformInterpolator {

    private Keyframe from;
    private Keyframe to;

    private float progress;

    public TransformInterpolator(Keyframe from, Keyframe to) {
        this.from = from;
        this.to = to;
    }

    /**
     * 设置当前插值进度
     */
    public void setProgress(float interpolatedRatio) {
        progress = interpolatedRatio;
    }

    /**
     * Returns null when either keyframe is null.
     */
    public WritableMap interpolate() {
        if (from == null || to == null) {
            return null;
        }
        return interpolateKeyframes(from, to, progress);
    }

    private WritableMap interpolateKeyframes(Keyframe from, Keyframe to, float ratio) {
        if (from == null) {
            return null;
        }
        WritableMap result = Arguments.createMap();
        // Opacity is blended only when both ends lie in [0,1], which drops the -1 that strict
        // parsing uses for a missing opacity. For example, 0.2 to 0.8 at 0.5 gives 0.5.
        if (to.opacity != null && from.opacity != null && to.opacity >= 0 && from.opacity >= 0 && to.opacity <= 1 && from.opacity <= 1) {
            double opacity = lerp(from.opacity, to.opacity, ratio);
            result.putDouble("opacity", opacity);
        }
        WritableArray transform = Arguments.createArray();
        // The array is attached before it is filled, so the result always has a transform key,
        // which is empty when no property qualifies.
        result.putArray("transform", transform);
        // Scale and translate are blended per component only when both sides have exactly two
        // entries; otherwise the entry is left out.
        if (to.scale != null && from.scale != null && to.scale.size() == 2 && from.scale.size() == 2) {
            WritableArray array = Arguments.createArray();
            for (int i = 0; i < to.scale.size(); i++) {
                double lerp = lerp(from.scale.getDouble(i), to.scale.getDouble(i), ratio);
                array.pushDouble(lerp);
            }
            WritableMap map = Arguments.createMap();
            map.putArray("scale", array);
            transform.pushMap(map);
        }
        if (to.translate != null && from.translate != null && to.translate.size() == 2 && from.translate.size() == 2) {
            WritableArray array = Arguments.createArray();
            for (int i = 0; i < to.translate.size(); i++) {
                double lerp = lerp(from.translate.getDouble(i), to.translate.getDouble(i), ratio);
                array.pushDouble(lerp);
            }
            WritableMap map = Arguments.createMap();
            map.putArray("translate", array);
            transform.pushMap(map);
        }
        if (to.rotate != null && from.rotate != null) {
            WritableMap map = Arguments.createMap();
            double lerp = lerp(from.rotate, to.rotate, ratio);
            // Rotate is written as a degree string, so 0 to 90 at 0.5 gives "45.0deg".
            map.putString("rotate", lerp + "deg");
            transform.pushMap(map);
        }
        return result;
    }

    /**
     * With null options every property is written. Otherwise opacity, scale, translate and rotate
     * are each written only when their flag is true, and a transform array is added as soon as any
     * transform key is present, even if all its flags are false, in which case it stays empty.
     */
    public static WritableMap keyframeToMap(ReadableMap options, Keyframe keyframe) {
        if (keyframe == null) {
            return null;
        }
        WritableMap map = Arguments.createMap();
        if (options == null || (options.hasKey("opacity") && options.getBoolean("opacity"))) {
            map.putDouble("opacity", keyframe.opacity);
        }
        if (options == null || options.hasKey("scale") || options.hasKey("translate") || options.hasKey("rotate")) {
            WritableArray transform = Arguments.createArray();
            map.putArray("transform", transform);
            if (options == null || (options.hasKey("scale") && options.getBoolean("scale"))) {
                WritableMap scaleMap = Arguments.createMap();
                scaleMap.putArray("scale", keyframe.scale);
                transform.pushMap(scaleMap);
            }

            if (options == null || (options.hasKey("translate") && options.getBoolean("translate"))) {
                WritableMap translateMap = Arguments.createMap();
                translateMap.putArray("translate", keyframe.translate);
                transform.pushMap(translateMap);
            }

            if (options == null || (options.hasKey("rotate") && options.getBoolean("rotate"))) {
                WritableMap rotateMap = Arguments.createMap();
                rotateMap.putString("rotate", keyframe.rotate + "deg");
                transform.pushMap(rotateMap);
            }
        }

        return map;
    }

    /**
     * Both branches compute from + (to - from) * ratio, so 1 to 0 at 0.25 gives 0.75, and ratios
     * outside [0,1] extrapolate.
     */
    private double lerp(double from, double to, double ratio) {
        if (from > to) {
            return from - (from - to) * ratio;
        }
        return from + (to - from) * ratio;
    }
}
