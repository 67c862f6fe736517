/*
 * Converts loosely typed style values, given as Dynamic wrappers or raw Objects, into pixels,
 * numbers, strings and line heights. dynamicToPixels is the core: it treats "rpx" as a fraction of
 * the screen width in physical pixels, and treats "px", bare numeric strings and numbers as dp
 * scaled by PixelUtil. The object* helpers wrap raw values in DynamicFromObject and delegate to
 * the Dynamic versions. The shared static displayMetrics is filled by initDisplayMetrics or lazily
 * from MSCEnvHelper's context on first pixel conversion. Bad input generally yields 0, the default
 * or the font size rather than an exception, with the exceptions noted below.
 */
package com.meituan.msc.mmpviews.style;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.jse.bridge.DynamicFromObject;
import com.meituan.msc.jse.bridge.ReadableType;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.PixelUtil;

public class DynamicValueConverter {

    /**
     * Cached once and never refreshed, so the screen width used for rpx stays fixed after the
     * first assignment.
     */
    private static DisplayMetrics displayMetrics;

    /**
     * The first non-null assignment wins. Later calls with another context do nothing.
     */
    public static void initDisplayMetrics(Context ctx) {
        if (displayMetrics == null) {
            displayMetrics = ctx.getResources().getDisplayMetrics();
        }
    }

    /**
     * Returns pixels as a double. Null, empty, non-string/non-number types and unparseable strings
     * all give 0.
     */
    public static double dynamicToPixels(Dynamic value) {
        if (value == null) {
            return 0D;
        }
        // This fallback lets conversion work even if initDisplayMetrics was never called.
        if (null == displayMetrics) {
            displayMetrics = MSCEnvHelper.getContext().getResources().getDisplayMetrics();
        }
        if (value.getType() == ReadableType.String) {
            String v = value.asString();
            if (TextUtils.isEmpty(v)) {
                return 0D;
            }

            // "rpx" must be checked before "px" because "10rpx" also ends with "px".
            if (v.endsWith("rpx")) {
                String number = v.substring(0, v.length() - 3);
                try {
                    double valueNum = Double.parseDouble(number);
                    if (valueNum == 0) {
                        return 0D;
                    }
                    // 750 rpx spans the full screen width. For example, with widthPixels 1080,
                    // 10rpx gives 10*1080/750 = 14.4 and floors to 14. The 0.0001 nudge keeps
                    // exact products that land just below an integer from flooring one pixel
                    // short.
                    double valueDp = valueNum * displayMetrics.widthPixels / 750 + 0.0001;
                    // This result is already in physical pixels, so unlike the px branch it does
                    // not pass through PixelUtil.
                    double dpFloat = Math.floor(valueDp);
                    // For example, 0.5rpx at width 1080 gives 0.72, which floors to 0. It is
                    // bumped to 1 so a non-zero size stays visible, while an explicit 0rpx has
                    // already returned 0 above.
                    if (dpFloat == 0) {
                        // 如果转换后实际为0，设置为1表示1物理像素
                        dpFloat = 1;
                    }
                    return dpFloat;
                } catch (NumberFormatException ignored) {

                }
                return 0D;
            } else if (v.endsWith("px")) {
                try {
                    return PixelUtil.toPixelFromDIP(Double.parseDouble(v.substring(0, v.length() - 2)));
                } catch (NumberFormatException ignored) {

                }
                return 0D;
            } else {
                try {
                    // Unitless numeric strings take the same dp conversion as "px".
                    return PixelUtil.toPixelFromDIP(Double.parseDouble(v));
                } catch (NumberFormatException ignored) {

                }
                return 0D;
            }
        } else if (value.getType() == ReadableType.Number) {
            // Numeric values are treated as dp, exactly like "px" strings.
            return PixelUtil.toPixelFromDIP(value.asDouble());
        } else {
            return 0D;
        }
    }

    /**
     * The Integer is passed in as a double before wrapping. The pixel result is truncated to a
     * whole number, although the return type is double.
     */
    public static double objectToPixels(Object value) {
        if (value instanceof Integer) {
            return (int) dynamicToPixels(new DynamicFromObject(((Integer) value).doubleValue()));
        } else {
            return (int) dynamicToPixels(new DynamicFromObject(value));
        }
    }

    /**
     * Same conversion and truncation as objectToPixels.
     */
    public static double objectToPx(Object value) {
        if (value instanceof Integer) {
            return (int) dynamicToPixels(new DynamicFromObject(((Integer) value).doubleValue()));
        } else {
            return (int) dynamicToPixels(new DynamicFromObject(value));
        }
    }


    /**
     * Any non-empty string is truthy, including "0" and "false". Numbers are truthy unless 0, and
     * types other than string, number and boolean are falsy.
     */
    public static boolean isTruthy(Dynamic value) {
        if (value == null) {
            return false;
        }
        if (value.getType() == ReadableType.String) {
            return !TextUtils.isEmpty(value.asString());
        } else if (value.getType() == ReadableType.Number) {
            return value.asDouble() != 0D;
        } else if (value.getType() == ReadableType.Boolean) {
            return value.asBoolean();
        }
        return false;
    }

    /**
     * The result is truncated toward zero. For example, "2.9" gives 2.0, though the return type is
     * double.
     */
    public static double objectToNumber(Object height) {
        if (height instanceof Integer) {
            return (int) dynamicToNumber(new DynamicFromObject(((Integer) height).doubleValue()));
        } else {
            return (int) dynamicToNumber(new DynamicFromObject(height));
        }
    }

    /**
     * Strings are parsed, with unparseable text giving 0. Booleans map to 1 and 0, and other types
     * give 0.
     */
    public static double dynamicToNumber(Dynamic value) {
        if (value == null) {
            return 0;
        }

        if (value.getType() == ReadableType.String) {
            String v = value.asString();
            try {
                return Double.parseDouble(v);
            } catch (NumberFormatException ignored) {

            }
            return 0D;
        } else if (value.getType() == ReadableType.Number) {
            return value.asDouble();
        } else if (value.getType() == ReadableType.Boolean) {
            return value.asBoolean() ? 1 : 0;
        } else {
            return 0D;
        }
    }


    /**
     * Resolves a CSS-like line-height against fontSizePx. For example, with fontSizePx 20,
     * "1.5em", "150%" and "1.5" each give 30, and "normal" gives 24. Empty input and unparseable
     * em, percent or unitless values fall back to fontSizePx.
     */
    public static float parseLineHeight(String lineHeight, float fontSizePx) {
        if (TextUtils.isEmpty(lineHeight)) {
            return fontSizePx;
        }

        if ("normal".equals(lineHeight)) {
            return (float) (fontSizePx * 1.2);
        } else if (lineHeight.endsWith("em")) {
            // "rem" also ends with "em", so "1.5rem" leaves "1.5r", which fails to parse and falls
            // back to fontSizePx.
            String[] splits = lineHeight.split("em");
            try {
              float multiple = Float.parseFloat(splits[0]);
              return multiple * fontSizePx;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return fontSizePx;
            }
        } else if (lineHeight.endsWith("%")) {
            String[] splits = lineHeight.split("%");
            try {
                float percent = Float.parseFloat(splits[0]);
                return percent / 100f * fontSizePx;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return fontSizePx;
            }
        } else if (lineHeight.endsWith("px")) {
            // Unlike the other branches, this parse is not wrapped in try, so a malformed "px"
            // value throws NumberFormatException to the caller. Valid values are converted as dp.
            return PixelUtil.toPixelFromDIP(Double.parseDouble(lineHeight.substring(0, lineHeight.length() - 2)));
        } else {
            try {
                float multiple = Float.parseFloat(lineHeight);
                return multiple * fontSizePx;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return fontSizePx;
            }
        }
    }

    /**
     * Null gives "" but a Null-typed value gives "null". Booleans become "1" and "0".
     */
    public static String dynamicToString(Dynamic value) {
        if (value == null) {
            return "";
        }
        switch (value.getType()) {
            case Array:
                return value.asArray().toString();
            case Map:
                return value.asMap().toString();
            case Number:
                // Whole numbers print without a fraction. For example, 3.0 prints "3" while 3.5
                // prints "3.5".
                if (value.asDouble() == value.asInt()) {
                    return value.asInt() + "";
                }
                return value.asDouble()  + "";
            case Boolean:
                return value.asBoolean() ? "1" : "0";
            case String:
                return value.asString();
            case Null:
                return "null";
        }
        return "";
    }


    /**
     * Unlike dynamicToString, Null becomes "" and booleans print as "true" and "false". A null
     * data argument is not checked and fails at getType.
     */
    public static String dynamicToDisplayString(Dynamic data) {
        switch (data.getType()) {
            case Null:
                return "";
            case Boolean:
                return data.asBoolean() ? "true" : "false";
            default:
                return dynamicToString(data);
        }
    }

    /**
     * Any Number subtype is passed as a double before wrapping, and other objects go through as
     * they are.
     */
    public static double objectToDoubleOr(Object number, double defaultValue) {
        if (number instanceof Number) {
            return dynamicToDoubleOr(new DynamicFromObject(((Number) number).doubleValue()), defaultValue);
        } else {
            return dynamicToDoubleOr(new DynamicFromObject(number), defaultValue);
        }
    }


    /**
     * Strings are parsed, and unparseable text, null and every non-string, non-number type,
     * including booleans, return defaultValue.
     */
    public static double dynamicToDoubleOr(Dynamic number, double defaultValue) {
        if (number == null) {
            return defaultValue;
        }

        if (number.getType() == ReadableType.String) {
            String v = number.asString();
            try {
                return Double.parseDouble(v);
            } catch (NumberFormatException ignored) {

            }
            return defaultValue;
        } else if (number.getType() == ReadableType.Number) {
            return number.asDouble();
        } else {
            return defaultValue;
        }
    }

    /**
     * Reads only string values ending in "px" and returns the bare number with no dp conversion.
     * For example, "12px" gives 12.0, and everything else gives 0.
     */
    public static float dynamicPxToFloat(Dynamic rpxDynamic) {
        if (rpxDynamic == null) {
            return 0.0f;
        } else if (rpxDynamic.getType() != ReadableType.String) {
            return 0.0f;
        }

        String pxString = rpxDynamic.asString();
        // At least three characters are required so "px" alone is rejected. A string like "10rpx"
        // passes this check but leaves "10r", which fails to parse and is logged.
        if (null == pxString || pxString.length() < 3 || !pxString.endsWith("px")) {
            return 0.0f;
        }

        try {
            return Float.parseFloat(pxString.substring(0, pxString.length() - 2));
        } catch (Exception err) {
            MSCLogger.error(String.format("[MSCPropUtil] Fail to convert str to float px, err[%s]", err));
            return 0.0f;
        }
    }
}
