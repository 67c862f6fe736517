/*
 * Pairs a float with a UnitEnum, and equality, hashing and text all branch on the unit; the
 * constants cover undefined, zero points and auto.
 */
package com.meituan.android.msc.yoga;

/**
 * A style length with its unit, as read back from a node.
 */
public class YogaValue {
    public static final YogaValue UNDEFINED = new YogaValue(Float.NaN, UnitEnum.UNDEFINED);
    public static final YogaValue ZERO = new YogaValue(0, UnitEnum.POINT);
    public static final YogaValue AUTO = new YogaValue(Float.NaN, UnitEnum.AUTO);

    public final float value;
    public final UnitEnum unit;

    public YogaValue(float value, UnitEnum unit) {
        this.value = value;
        this.unit = unit;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof YogaValue) {
            final YogaValue otherValue = (YogaValue) other;
            if (unit == otherValue.unit) {
                // For UNDEFINED and AUTO the unit alone decides, so their NaN values never matter;
                // for POINT and PERCENT, Float.compare also keeps 0 and -0 apart.
                return unit == UnitEnum.UNDEFINED
                        || unit == UnitEnum.AUTO
                        || Float.compare(value, otherValue.value) == 0;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(value) + unit.ordinal();
    }

    @Override
    public String toString() {
        switch (unit) {
            case UNDEFINED:
                return "undefined";
            case POINT:
                return Float.toString(value);
            case PERCENT:
                // For example, 50 percent prints as 50.0%.
                return value + "%";
            case AUTO:
                return "auto";
            default:
                throw new IllegalStateException();
        }
    }
}
