/*
 * Converts between the node layer's own enum types and the Yoga library's enums and callbacks, one
 * static switch per enum type. Only direction, position type and display convert both ways. Unit
 * and measure mode convert only from Yoga, while flex direction, justify, align, wrap, overflow
 * and edge convert only to Yoga. Every switch throws IllegalArgumentException for a constant it
 * has no case for, and switching on a null enum throws NullPointerException, so callers must pass
 * a non-null value. The last two methods wrap measure and baseline callbacks so that Yoga invokes
 * the node layer's functions.
 */
package com.meituan.msc.uimanager.yoga;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaBaselineFunction;
import com.facebook.yoga.YogaDirection;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaOverflow;
import com.facebook.yoga.YogaPositionType;
import com.facebook.yoga.YogaUnit;
import com.facebook.yoga.YogaWrap;
import com.meituan.android.msc.yoga.AlignEnum;
import com.meituan.android.msc.yoga.BaselineFunction;
import com.meituan.android.msc.yoga.MeasureFunction;
import com.meituan.android.msc.yoga.MeasureModeEnum;
import com.meituan.android.msc.yoga.OverflowEnum;
import com.meituan.android.msc.yoga.PositionTypeEnum;
import com.meituan.android.msc.yoga.UnitEnum;
import com.meituan.android.msc.yoga.WrapEnum;
import com.meituan.android.msc.yoga.YogaDirectionEnum;
import com.meituan.android.msc.yoga.YogaDisplayEnum;
import com.meituan.android.msc.yoga.YogaEdge2;
import com.meituan.android.msc.yoga.YogaFlexDirectionEnum;
import com.meituan.android.msc.yoga.YogaJustifyEnum;
import com.meituan.android.msc.yoga.YogaNodeBase;
import com.meituan.android.msc.yoga.YogaValue;

/**
 * yoga枚举值与具体引用的yoga实现之间的转换
 *
 */
public class YogaEnumMapper {
    /**
     * Reverse of directionToYoga. Used to report a computed layout direction back to the node
     * layer.
     */
    public static YogaDirectionEnum directionFromYoga(YogaDirection direction) {
        switch (direction) {
            case INHERIT:
                return YogaDirectionEnum.INHERIT;
            case LTR:
                return YogaDirectionEnum.LTR;
            case RTL:
                return YogaDirectionEnum.RTL;
            default:
                // Reached only by a constant without a case above. The message carries the
                // offending constant's name.
                throw new IllegalArgumentException("Unknown enum value: " + direction);
        }
    }

    public static YogaDirection directionToYoga(YogaDirectionEnum direction) {
        switch (direction) {
            case INHERIT:
                return YogaDirection.INHERIT;
            case LTR:
                return YogaDirection.LTR;
            case RTL:
                return YogaDirection.RTL;
            default:
                throw new IllegalArgumentException("Unknown enum value: " + direction);
        }
    }

    /**
     * Maps each of the four flex directions to the Yoga constant of the same name; there is no
     * reverse mapping.
     */
    public static YogaFlexDirection flexDirectionToYoga(YogaFlexDirectionEnum flexDirection) {
        switch (flexDirection) {
            case COLUMN:
                return YogaFlexDirection.COLUMN;
            case COLUMN_REVERSE:
                return YogaFlexDirection.COLUMN_REVERSE;
            case ROW:
                return YogaFlexDirection.ROW;
            case ROW_REVERSE:
                return YogaFlexDirection.ROW_REVERSE;
            default:
                throw new IllegalArgumentException("Unknown enum value: " + flexDirection);
        }
    }

    /**
     * Maps one-to-one by name across the six justify constants handled here.
     */
    public static YogaJustify justifyToYoga(YogaJustifyEnum justify) {
        switch (justify) {
            case FLEX_START:
                return YogaJustify.FLEX_START;
            case CENTER:
                return YogaJustify.CENTER;
            case FLEX_END:
                return YogaJustify.FLEX_END;
            case SPACE_BETWEEN:
                return YogaJustify.SPACE_BETWEEN;
            case SPACE_AROUND:
                return YogaJustify.SPACE_AROUND;
            case SPACE_EVENLY:
                return YogaJustify.SPACE_EVENLY;
            default:
                throw new IllegalArgumentException("Unknown enum value: " + justify);
        }
    }

    /**
     * One mapping serves the content, items and self alignment setters alike. Any AlignEnum
     * constant not listed falls to the default and throws.
     */
    public static YogaAlign alignToYoga(AlignEnum align) {
        switch (align) {
            case AUTO:
                return YogaAlign.AUTO;
            case FLEX_START:
                return YogaAlign.FLEX_START;
            case CENTER:
                return YogaAlign.CENTER;
            case FLEX_END:
                return YogaAlign.FLEX_END;
            case STRETCH:
                return YogaAlign.STRETCH;
            case BASELINE:
                return YogaAlign.BASELINE;
            case SPACE_BETWEEN:
                return YogaAlign.SPACE_BETWEEN;
            case SPACE_AROUND:
                return YogaAlign.SPACE_AROUND;
            default:
                throw new IllegalArgumentException("Unknown enum value: " + align);
        }
    }

    /**
     * Lets getPositionType report Yoga's stored position type in the node layer's terms.
     */
    public static PositionTypeEnum positionTypeFromYoga(YogaPositionType type) {
        switch (type) {
            case RELATIVE:
                return PositionTypeEnum.RELATIVE;
            case ABSOLUTE:
                return PositionTypeEnum.ABSOLUTE;
            default:
                throw new IllegalArgumentException("Unknown enum value: " + type);
        }
    }

    /**
     * Mirror of positionTypeFromYoga; only relative and absolute are handled.
     */
    public static YogaPositionType positionTypeToYoga(PositionTypeEnum positionType) {
        switch (positionType) {
            case RELATIVE:
                return YogaPositionType.RELATIVE;
            case ABSOLUTE:
                return YogaPositionType.ABSOLUTE;
            default:
                throw new IllegalArgumentException("Unknown enum value: " + positionType);
        }
    }

    /**
     * Each of the three wrap modes maps to the Yoga constant of the same name.
     */
    public static YogaWrap wrapToYoga(WrapEnum wrap) {
        switch (wrap) {
            case NO_WRAP:
                return YogaWrap.NO_WRAP;
            case WRAP:
                return YogaWrap.WRAP;
            case WRAP_REVERSE:
                return YogaWrap.WRAP_REVERSE;
            default:
                throw new IllegalArgumentException("Unknown enum value: " + wrap);
        }
    }

    /**
     * Each of the three overflow modes maps to the Yoga constant of the same name.
     */
    public static YogaOverflow overflowToYoga(OverflowEnum overflow) {
        switch (overflow) {
            case VISIBLE:
                return YogaOverflow.VISIBLE;
            case HIDDEN:
                return YogaOverflow.HIDDEN;
            case SCROLL:
                return YogaOverflow.SCROLL;
            default:
                throw new IllegalArgumentException("Unknown enum value: " + overflow);
        }
    }

    /**
     * Used when reading display back from the Yoga node; FLEX and NONE are the only values
     * handled.
     */
    public static YogaDisplayEnum displayFromYoga(YogaDisplay display) {
        switch (display) {
            case FLEX:
                return YogaDisplayEnum.FLEX;
            case NONE:
                return YogaDisplayEnum.NONE;
            default:
                throw new IllegalArgumentException("Unknown enum value: " + display);
        }
    }

    /**
     * Mirror of displayFromYoga, used when setting display on the Yoga node.
     */
    public static YogaDisplay displayToYoga(YogaDisplayEnum display) {
        switch (display) {
            case FLEX:
                return YogaDisplay.FLEX;
            case NONE:
                return YogaDisplay.NONE;
            default:
                throw new IllegalArgumentException("Unknown enum value: " + display);
        }
    }

    /**
     * Only needed in this direction, because units reach Yoga through separate point, percent and
     * auto setters rather than as an enum.
     */
    public static UnitEnum unitFromYoga(YogaUnit unit) {
        switch (unit) {
            case UNDEFINED:
                return UnitEnum.UNDEFINED;
            case POINT:
                return UnitEnum.POINT;
            case PERCENT:
                return UnitEnum.PERCENT;
            case AUTO:
                return UnitEnum.AUTO;
            default:
                throw new IllegalArgumentException("Unknown enum value: " + unit);
        }
    }

    /**
     * Edge-based setters and getters route through here. For example, TOP maps to YogaEdge.TOP,
     * and the shorthand edges HORIZONTAL, VERTICAL and ALL keep their shorthand meaning on the
     * Yoga side.
     */
    public static YogaEdge edgeToYoga(YogaEdge2 edge) {
        switch (edge) {
            case LEFT:
                return YogaEdge.LEFT;
            case TOP:
                return YogaEdge.TOP;
            case RIGHT:
                return YogaEdge.RIGHT;
            case BOTTOM:
                return YogaEdge.BOTTOM;
            case START:
                return YogaEdge.START;
            case END:
                return YogaEdge.END;
            case HORIZONTAL:
                return YogaEdge.HORIZONTAL;
            case VERTICAL:
                return YogaEdge.VERTICAL;
            case ALL:
                return YogaEdge.ALL;
            default:
                throw new IllegalArgumentException("Unknown enum value: " + edge);
        }
    }

    /**
     * Builds a new node-layer value from the number and the converted unit. For example, a Yoga
     * value of 50 in PERCENT becomes a YogaValue of 50 in UnitEnum.PERCENT, and an unmapped unit
     * throws here.
     */
    public static YogaValue valueFromYoga(com.facebook.yoga.YogaValue yogaValue) {
        return new YogaValue(yogaValue.value, unitFromYoga(yogaValue.unit));
    }

    /**
     * Converts the width and height modes Yoga passes into a measure callback.
     */
    public static MeasureModeEnum measureModeFromYoga(YogaMeasureMode mode) {
        switch (mode) {
            case UNDEFINED:
                return MeasureModeEnum.UNDEFINED;
            case EXACTLY:
                return MeasureModeEnum.EXACTLY;
            case AT_MOST:
                return MeasureModeEnum.AT_MOST;
            default:
                throw new IllegalArgumentException("Unknown enum value: " + mode);
        }
    }

    /**
     * The returned callback captures nodeBase, so the measure function always receives the wrapper
     * node rather than the raw Yoga node.
     */
    public static YogaMeasureFunction measureFunctionToYoga(final YogaNodeBase nodeBase, final MeasureFunction measureFunction) {
        // A null function yields a null callback, so the caller hands Yoga null instead of a
        // wrapper around nothing.
        if (measureFunction == null) {
            return null;
        }
        return new YogaMeasureFunction() {
            @Override
            public long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode) {
                // The Yoga node argument is ignored. Both modes are converted before the call, and
                // the long result is passed back to Yoga unchanged, so the measure function must
                // already return it in the form Yoga expects.
                return measureFunction.measure(nodeBase, width, measureModeFromYoga(widthMode), height, measureModeFromYoga(heightMode));
            }
        };
    }

    /**
     * Same wrapping scheme as measureFunctionToYoga, applied to baseline callbacks.
     */
    public static YogaBaselineFunction baselineFunctionToYoga(final YogaNodeBase nodeBase, final BaselineFunction baselineFunction) {
        if (baselineFunction == null) {
            return null;
        }
        return new YogaBaselineFunction() {
            @Override
            public float baseline(YogaNode node, float width, float height) {
                // Width and height go through as received; no mode conversion is needed here.
                return baselineFunction.baseline(nodeBase, width, height);
            }
        };
    }
}
