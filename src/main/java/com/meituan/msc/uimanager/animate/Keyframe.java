/*
 * Holds one animation keyframe: optional opacity, rotate, scale and translate arrays, a timeline
 * offset and an ease name, parsed from a bridge map. The three-argument constructor picks a
 * lenient or a strict parsing mode, and the private helpers turn each map value into a field.
 * KeyframeAnimator builds frames with defaults filled, and TransformInterpolator reads the public
 * fields to blend two frames. Null marks an absent field, except in strict mode, where -1 marks a
 * missing opacity or rotate.
 */
package com.meituan.msc.uimanager.animate;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.jse.bridge.MSCWritableArray;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.jse.bridge.ReadableMap;
import com.meituan.msc.jse.bridge.ReadableType;
import com.meituan.msc.jse.bridge.WritableArray;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.uimanager.ScreenUtil;

/**
 * 仅指动画数中的关键帧
 */
public class Keyframe {
    public Double opacity;
    public Double rotate;
    public ReadableArray scale;
    public ReadableArray translate;

    public Double offset;
    private String ease;

    /**
     * When true, a missing scale, translate or rotate gets an identity value of (1,1), (0,0) or 0
     * instead of null; opacity is never filled.
     */
    private boolean fillDefaults = false;

    public Keyframe() {
    }

    /**
     * A null map leaves every field null. With parseOffset false, values are read leniently:
     * numbers and numeric strings are accepted, and offset may be absent. With parseOffset true,
     * offset must be a number in [0,1] or a RuntimeException is thrown, and ease is also read.
     */
    public Keyframe(ReadableMap frameMap, boolean parseOffset, boolean fillDefaults) {
        if (frameMap == null) {
            return;
        }
        this.fillDefaults = fillDefaults;
        if (!parseOffset) {
            offset = parseOffset(frameMap);
            opacity = parseOpacity(frameMap);
            scale = parseScale(frameMap);
            translate = parseTranslate(frameMap);
            rotate = parseRotate(frameMap);
        } else {
            // A missing or non-numeric offset becomes -1 and then fails the range check, so this
            // mode requires an explicit offset.
            offset = frameMap.hasKey("offset") && frameMap.getType("offset") == ReadableType.Number ? frameMap.getDouble("offset") : -1f;
            if (offset < 0 || offset > 1) {
                throw new RuntimeException("offset must between 0 and 1");
            }

            ease = frameMap.hasKey("ease") && frameMap.getType("ease") == ReadableType.String ? frameMap.getString("ease") : null;
            // Only a numeric opacity counts here, and a string gives -1, which
            // TransformInterpolator skips as out of range. Other values are clamped, so 1.4
            // becomes 1.
            if (!frameMap.hasKey("opacity") || frameMap.getType("opacity") != ReadableType.Number) {
                opacity = -1D;
            } else {
                double rawOpacity = frameMap.getDouble("opacity");
                if (rawOpacity < 0) {
                    rawOpacity = 0;
                }
                if (rawOpacity > 1) {
                    rawOpacity = 1;
                }
                opacity = rawOpacity;
            }

            scale = frameMap.hasKey("scale") && frameMap.getType("scale") == ReadableType.Array ? frameMap.getArray("scale") : null;
            // x,y translate;
            translate = parseTranslatePixels(frameMap);

            // -1 marks a missing or non-numeric rotate in this mode.
            rotate = frameMap.hasKey("rotate") && frameMap.getType("rotate") == ReadableType.Number ? (double) frameMap.getInt("rotate") : -1D;
        }
    }

    /**
     * Copies ease, opacity, offset and the scale and translate array references, so the arrays are
     * shared with the source frame.
     */
    public Keyframe(Keyframe keyFrame) {
        if (keyFrame != null) {
            this.ease = keyFrame.ease;
            this.opacity = keyFrame.opacity;
            this.scale = keyFrame.scale;
            this.translate = keyFrame.translate;
            this.offset = keyFrame.offset;
        }
    }

    /**
     * Returns null when offset is absent or is an unparsable string; the string "0.5" gives 0.5.
     * No range check is made in this mode.
     */
    private Double parseOffset(ReadableMap frameMap) {
        if (!frameMap.hasKey("offset")) {
            return null;
        }
        Dynamic offset = frameMap.getDynamic("offset");
        Double result = null;
        if (offset.getType() == ReadableType.String) {
            try {
                result = Double.parseDouble(offset.asString());
            } catch (NumberFormatException ignored) {
            }
        } else if (offset.getType() == ReadableType.Number) {
            result = offset.asDouble();
        }
        return result;
    }

    /**
     * A non-numeric or unparsable opacity defaults to 1, and the result is clamped to [0,1].
     */
    private Double parseOpacity(ReadableMap frameMap) {
        if (frameMap.hasKey("opacity")) {
            Dynamic opacity = frameMap.getDynamic("opacity");
            double result = parseNumber(opacity, 1f);
            if (result < 0) {
                result = 0;
            }
            if (result > 1) {
                result = 1;
            }
            return result;
        }
        return null;
    }

    /**
     * Each entry goes through parseNumber with a fallback of 1, so ["2", "x"] yields [2, 1].
     * Length is not checked here, and TransformInterpolator uses only two-entry arrays.
     */
    private ReadableArray parseScale(ReadableMap frameMap) {
        ReadableArray scaleArr = frameMap.hasKey("scale") && frameMap.getType("scale") == ReadableType.Array ? frameMap.getArray("scale") : null;


        WritableArray result = new MSCWritableArray();
        if (scaleArr == null) {
            if (fillDefaults) {
                result.pushDouble(1f);
                result.pushDouble(1f);
                return result;
            }
            return null;
        }
        for (int i = 0; i < scaleArr.size(); i++) {
            double scale = parseNumber(scaleArr.getDynamic(i), 1f);
            result.pushDouble(scale);
        }
        return result;
    }

    private ReadableArray parseTranslate(ReadableMap frameMap) {
        ReadableArray translateArr = frameMap.hasKey("translate") && frameMap.getType("translate") == ReadableType.Array ? frameMap.getArray("translate") : null;
        WritableArray result = new MSCWritableArray();
        if (translateArr == null) {
            if (fillDefaults) {
                result.pushDouble(0f);
                result.pushDouble(0f);
                return result;
            }
            return null;
        }
        for (int i = 0; i < translateArr.size(); i++) {
            double scale = DynamicValueConverter.dynamicToPixels(translateArr.getDynamic(i));
            result.pushDouble(scale);
        }
        return result;
    }

    private Double parseRotate(ReadableMap frameMap) {
        if (!frameMap.hasKey("rotate")) {
            if (fillDefaults) {
                return 0D;
            }
            return null;
        }
        return parseNumber(frameMap.getDynamic("rotate"), 0f);
    }

    /**
     * A string is parsed as a double and a number is read directly; any other type, or an
     * unparsable string, gives defaultValue.
     */
    private double parseNumber(Dynamic value, double defaultValue) {
        if (value.getType() == ReadableType.String) {
            try {
                return Double.parseDouble(value.asString());
            } catch (NumberFormatException ignored) {
                return defaultValue;
            }
        } else if (value.getType() == ReadableType.Number) {
            return value.asDouble();
        }
        return defaultValue;
    }

    /**
     * Strict-mode translate: null entries become 0, numbers are kept and strings go through
     * parseLength. Entries of any other type are dropped, which shortens the array.
     */
    private ReadableArray parseTranslatePixels(ReadableMap frameMap) {
        WritableArray result = new MSCWritableArray();
        ReadableArray translateArr = frameMap.hasKey("translate") && frameMap.getType("translate") == ReadableType.Array ? frameMap.getArray("translate") : null;
        if (translateArr == null) {
            return null;
        }
        for (int i = 0; i < translateArr.size(); i++) {
            Dynamic dynamic = translateArr.getDynamic(i);
            if (dynamic == null) {
                result.pushDouble(0D);
            } else if (dynamic.getType() == ReadableType.Number) {
                double scale = dynamic.asDouble();
                result.pushDouble(scale);
            } else if (dynamic.getType() == ReadableType.String) {
                String value = dynamic.asString();
                double scale = parseLength(value);
                result.pushDouble(scale);
            }
        }
        return result;
    }

    /**
     * The rpx suffix is tested first because every rpx string also ends in px. An rpx value scales
     * against a 750-unit width, so "375rpx" on a 1080-pixel-wide screen gives 540, rounded toward
     * zero with a 1e-4 tolerance, and a zero result becomes 1. A px value is divided by density,
     * so "30px" at density 3 gives 10. Any other suffix yields 0.
     */
    private double parseLength(String string) {
        if (string.endsWith("rpx")) {
            double px = Double.parseDouble(string.substring(0, string.length() - 3));
            px = (px / 750) * ScreenUtil.getDisplayMetrics().widthPixels;
            px = px >= 0.0 ? Math.floor(px + 1.0E-4D) : Math.ceil(px - 1.0E-4D);
            if (px == 0.0) {
                px = 1D;
            }
            return px;
        } else if (string.endsWith("px")) {
            double p = Double.parseDouble(string.substring(0, string.length() - 2));
            return p / ScreenUtil.getDisplayMetrics().density;
        }
        return 0;
    }

    /**
     * Offset and ease are not counted.
     */
    public boolean hasValues() {
        return opacity != null || scale != null || translate != null || rotate != null;
    }
}
