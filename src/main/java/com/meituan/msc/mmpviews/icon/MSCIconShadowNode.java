/*
 * Measures an icon for Yoga layout as a square whose side comes from the size prop, resolved
 * against the fontSize prop and the viewport. Each prop setter marks the node dirty and requests
 * layout. The measure function then resolves the side and stores it in sizePx, and an unknown type
 * or a percent size measures 0×0. MSCIcon calls getResolvedSize at draw time, which runs the same
 * static resolveSize. resolveSize handles rem, vw, vh, bare numbers, percent, px and rpx, and
 * falls back to 14 dip.
 */
package com.meituan.msc.mmpviews.icon;

import com.meituan.android.msc.yoga.MeasureFunction;
import com.meituan.android.msc.yoga.MeasureModeEnum;
import com.meituan.android.msc.yoga.YogaMeasureOutput;
import com.meituan.android.msc.yoga.YogaNodeBase;
import com.meituan.msc.common.utils.DisplayUtils;
import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.jse.bridge.ReadableType;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.uimanager.annotations.ReactProp;
import com.meituan.msc.uimanager.PixelUtil;

import javax.annotation.Nullable;

public class MSCIconShadowNode extends MPLayoutShadowNode {
    private Dynamic size;
    private double fontSize;
    private String type;
    private int sizePx;
    private MeasureFunction measureFunction = new MeasureFunction() {
        @Override
        public long measure(YogaNodeBase yogaNode, float width, MeasureModeEnum widthMode, float height, MeasureModeEnum heightMode) {
            sizePx = (int) resolveSize(size, fontSize, getThemedContext());
            if (!isValid()) {
                sizePx = 0;
            }
            return YogaMeasureOutput.make(sizePx, sizePx);
        }
    };

    public MSCIconShadowNode() {
        setMeasureFunction(measureFunction);
    }

    @ReactProp(name = "size")
    public void setSize(@Nullable Dynamic size) {
        this.size = size;
        refreshLayout();
    }

    @ReactProp(name = "fontSize")
    public void setFontSize(double fontSize) {
        // An equal value skips the relayout, while setSize and setType always relayout.
        if (this.fontSize != fontSize) {
            this.fontSize = fontSize;
            refreshLayout();
        }
    }

    @ReactProp(name = "type")
    public void setType(@Nullable Dynamic type) {
        // A null or non-string type becomes "", which isValid rejects.
        if (type != null && type.getType() == ReadableType.String) {
            this.type = type.asString();
        } else {
            this.type = "";
        }
        refreshLayout();
    }

    private void refreshLayout() {
        markDirty();
        requestLayout();
    }

    private boolean isValid() {
        try {
            // Enum.valueOf throws NullPointerException while type is still null, before any type
            // prop arrives, so that case also counts as invalid.
            Enum.valueOf(MSCIcon.IconType.class, type);
        } catch (IllegalArgumentException | NullPointerException ignored) {
            return false;
        }
        // A size string ending in "%" is also invalid, and resolveSize returns 0 for it anyway.
        return size == null || size.getType() != ReadableType.String || !size.asString().endsWith("%");
    }

    public double getResolvedSize() {
        // This does not check isValid, so for an unknown type the size can be nonzero; MSCIcon
        // then returns before drawing anything.
        sizePx = (int) resolveSize(size, fontSize, getThemedContext());
        return sizePx;
    }

    public static double resolveSize(Dynamic size, double fontSize, com.meituan.msc.jse.bridge.ReactContext reactContext) {
        // The 14 dip default is returned for a missing or null size, for any negative value and
        // for any unparsable number.
        double dp = PixelUtil.toPixelFromDIP(14.0F);
        if (size == null || size.isNull()) {
            return dp;
        }
        if (size.getType() == ReadableType.String) {
            String stringValue = size.asString();
            if (stringValue.endsWith("rem")) {
                //处理rem
                String remStr = stringValue.substring(0, stringValue.length() - 3);
                try {
                    double remValue = Double.parseDouble(remStr);
                    if (remValue < 0.0d) {
                        return dp;
                    }
                    // The result is not converted from dip; for example, "2rem" with fontSize 16
                    // gives 32.
                    return remValue * fontSize;
                } catch (NumberFormatException e) {
                    return dp;
                }
            } else if (stringValue.endsWith("vw") || stringValue.endsWith("vh")) {
                //大小为：视口宽度或视口高度 * 数值
                String vwhStr = stringValue.substring(0, stringValue.length() - 2);
                try {
                    double vwhValue = Double.parseDouble(vwhStr);
                    if (vwhValue < 0.0d) {
                        return dp;
                    }
                    // For example, "50vw" with a viewport width of 400 gives 200.
                    if (stringValue.endsWith("vw")) {
                        return vwhValue * 0.01 * DisplayUtils.getViewportWidth(reactContext.getRuntimeDelegate().getCurrentActivity(), reactContext.getRuntimeDelegate().getAppId());
                    } else {
                        return vwhValue * 0.01 * DisplayUtils.getViewportHeight(reactContext.getRuntimeDelegate().getCurrentActivity(), reactContext.getRuntimeDelegate().getAppId());
                    }

                } catch (NumberFormatException e) {
                    return dp;
                }
            } else if (!containsUnit(stringValue)) {
                //纯数字 算px
                try {
                    // Only strings made of digits, signs and dots reach here, and they are read as
                    // dip. "1e3" contains a letter, so it skips this branch, matches no suffix and
                    // ends with the 14 dip default.
                    double pxValue = Double.parseDouble(stringValue);
                    if (pxValue < 0.0d) {
                        return dp;
                    }
                    return PixelUtil.toPixelFromDIP(pxValue);
                } catch (NumberFormatException e) {
                    return dp;
                }
            } else if (stringValue.endsWith("%")) {
                //包含%
                return 0;
            } else if (stringValue.endsWith("px") || stringValue.endsWith("rpx")) {
                //以px为结尾，把rpx也处理成px
                dp = DynamicValueConverter.dynamicToPixels(size);
                if (dp < 0.0d) {
                    return PixelUtil.toPixelFromDIP(14.0F);
                }
            }
        } else if (size.getType() == ReadableType.Number) {
            //纯数字 算px
            dp = PixelUtil.toPixelFromDIP(size.asDouble());
            if (dp < 0.0d) {
                return PixelUtil.toPixelFromDIP(14.0F);
            }
        }
        return dp;
    }

    private static boolean containsUnit(String value) {
        // Returns false for null or empty input. A string such as "--." counts as unitless and
        // then fails to parse, which gives the default.
        if (value == null || value.isEmpty()) return false;
        int len = value.length();
        for (int i = 0; i < len; i++) {
            char c = value.charAt(i);
            if (!Character.isDigit(c) && c != '+' && c != '-' && c != '.') {
                return true;
            }
        }
        return false;
    }
}
