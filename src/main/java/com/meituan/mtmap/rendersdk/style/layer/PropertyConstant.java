/*
 * Gathers string keys for layer style properties, a converter from packed ARGB ints to rgba()
 * text, and small enums whose value() returns the exact string for each option. Nothing holds
 * state: the constants and enum strings are fixed when the class loads, and the private
 * constructor blocks instances. The string, not the Java name, is what counts wherever these are
 * written, since the two differ in places, such as MARKER_SORT_KEY being "sort-key" and
 * HeightUnit.Pixel being "px".
 */
package com.meituan.mtmap.rendersdk.style.layer;

import java.util.Locale;

/**
 * 图层样式类型
 */

public class PropertyConstant {
    /**
     * Throws even if reached through reflection, so the class is only used through its static
     * members.
     */
    private PropertyConstant() {
        throw new UnsupportedOperationException("Utility classes should not be constructed.");
    }

    /**
     * Keys are lowercase, hyphenated strings; Layer.setProperty takes any String name and stores
     * it as a JSON key unchanged, so a typo here is not caught anywhere in this code.
     */
    public static final String PADDING = "padding";
    public static final String BGCOLOR = "bg-color";
    public static final String BGPADDING = "bg-padding";
    public static final String BGNAME = "bg-name";
    public static final String COLOR = "color";
    public static final String STROKE_COLOR = "stroke-color";
    public static final String OUTLINE_COLOR = "outline-color";
    public static final String TOP_SURFACE_COLOR = "top-surface-color";
    public static final String STROKE_WIDTH = "stroke-width";
    public static final String EXTRUSION = "extrusion";
    public static final String FIELD = "field";                           // 符号的显示字段名
    public static final String FONT = "font";                             // 字体
    public static final String FOR_COLLISION = "for-collision";           // 是否标记碰撞

    public static final String MIN_PITCH = "min-pitch";                  // 最小显示倾角
    public static final String OFFSET = "offset";                        // 偏移量
    public static final String ROTATE = "rotate";                        // 旋转角度
    public static final String ROUND_LIMIT = "round-limit";              // 线连接点控制（round, miter, bevel）
    public static final String SPACING = "spacing";                      // 线文字间距
    public static final String ICON = "icon";                            // 图标
    public static final String LINE_HEIGHT = "line-height";              // 文本行高
    public static final String UNIQUE = "unique";                        // 符号去重
    public static final String OPTIONAL = "optional";                    // 声明优先级
    public static final String WEIGHT = "weight";                        // 声明优先级的权重
    public static final String PATTERN = "pattern";                      // 图案图片
    public static final String PATTERN_SPACING = "pattern-spacing";      // 图案间距
    public static final String RASTER = "raster";                        // 栅格
    public static final String AVOID_EDGES = "avoid-edges";              // 避免放置符号在瓦片边缘
    public static final String IGNORE_PLACEMENT = "ignore-placement";    // 是否忽略其他符号碰撞
    public static final String MAX_WIDTH = "max-width";                  // 文字最大宽度
    public static final String MAX_ANGLE = "max-angle";                  // 每个字的最大角度
    public static final String TEXT_FIT = "text-fit";                    // text-fit字段
    public static final String TEXT_FIT_PADDING = "text-fit-padding";    // text-fit-padding字段(上右下左)
    public static final String RANK = "rank";                            // rank字段
    public static final String MARKER = "marker";
    /**
     * The string drops the marker prefix that the constant name carries.
     */
    public static final String MARKER_SORT_KEY = "sort-key";
    public static final String RADIUS = "radius";                        // 散点图半径
    public static final String RADIUS_SCALE = "radius-scale";             // 散点图半径缩放设置
    public static final String JUSTIFY = "justify";
    public static final String HEIGHT = "height";                        // 立体高度
    public static final String KEEP_UPRIGHT = "keep-upright";            // 符号显示方向
    public static final String ANCHOR_XY = "anchor-xy";
    public static final String GRADIENT = "gradient";                    // 线面渐变
    public static final String GRADIENT_TYPE = "gradient-type";	 // 线面渐变

    public static final String DASH_STROKE = "dash-stroke";              // 散点图虚线样式
    public static final String DISPLAY_PART = "display-part";              // 跨线数据显示部分
    public static final String MARKER_DISPLAY_PART = "marker-display-part";
    public static final String DASHARRAY = "dasharray";
    public static final String GAP_WIDTH = "gap-width";
    public static final String WIDTH = "width";
    public static final String INTENSITY = "intensity";                  // 热力图热力值
    public static final String HALO_COLOR = "halo-color";
    public static final String HALO_BLUR = "halo-blur";
    public static final String HALO_WIDTH = "halo-width";
    public static final String CAP = "cap";
    public static final String JOIN = "join";
    public static final String MITER_LIMIT = "miter-limit";

    /**
     * Constants in this block are sorted alphabetically by constant name.
     */
    public static final String ALLOW_OVERLAP = "allow-overlap";
    public static final String ANCHOR = "anchor";
    public static final String ANTIALIAS = "antialias";
    public static final String ARC = "arc";
    public static final String AVOID_SCREEN = "avoid-screen";
    public static final String BACKGROUND = "background";
    public static final String BLUR = "blur";
    public static final String CIRCLE = "circle";
    private static final String DIVISION = "-";
    public static final String FILL = "fill";
    /**
     * The string is "heatmap" with no hyphen, unlike the constant name HEAT_MAP.
     */
    public static final String HEAT_MAP = "heatmap";
    public static final String HEIGHT_UNIT = "height-unit";
    public static final String IMAGE = "image";
    public static final String LETTER_SPACING = "letter-spacing";
    public static final String LINE = "line";
    public static final String NAME = "name";
    public static final String OPACITY = "opacity";
    public static final String PITCH_ALIGNMENT = "pitch-alignment";
    public static final String PLACEMENT = "placement";
    public static final String REVERSE = "reverse";
    public static final String ROTATION_ALIGNMENT = "rotation-alignment";
    public static final String SIZE = "size";
    public static final String STROKE_OPACITY = "stroke-opacity";
    public static final String TEXT = "text";
    public static final String TRANSFORM = "transform";
    public static final String TRANSLATE = "translate";
    public static final String TRANSLATE_ANCHOR = "translate-anchor";
    public static final String TYPE = "type";

    /**
     * 构建rgba颜色的字符串
     *
     * @param color int格式的唯一颜色值
     * @return "rgba(#,#,#,#)"
     */
    public static String colorToRgbaString(int color) {
        // The & 0xFF after each shift strips sign-extended bits, so a color with alpha 128 or
        // more, which is a negative int, still yields 0 to 255: 0x80FF0000 gives a 128, r 255, g
        // 0, b 0.
        int a = (color >> 24) & 0xFF;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        // Dividing by 255.0f maps alpha 0 to 0.0 and 255 to 1.0, so the last rgba component is a
        // fraction while r, g and b stay integers.
        float alpha = a / 255.0f;
        // %f always prints six decimals, giving "rgba(255, 0, 0, 0.501961)". Locale.US keeps the
        // decimal point whatever the device locale.
        return String.format(Locale.US, "rgba(%d, %d, %d, %f)", r, g, b, alpha);
    }

    /**
     * Each enum below keeps its string in value, which starts as "" and is replaced by the
     * constructor argument; value() returns it unchanged, so SymbolPlacementType.Line.value() is
     * "line".
     */
    public enum SymbolPlacementType {
        Point("point"),
        Line("line"),
        Fill("fill");

        private String value = "";

        SymbolPlacementType(String type) {
            value = type;
        }

        public String value() {
            return value;
        }
    }

    public enum TextJustifyType {
        Center("center"),
        Left("left"),
        Right("right");
        private String value = "";

        TextJustifyType(String type) {
            value = type;
        }

        public String value() {
            return value;
        }
    }

    /**
     * Compound anchors join their words with no hyphen, such as "topleft", while AroundIcon is
     * hyphenated as "around-icon".
     */
    public enum SymbolAnchorType {
        AroundIcon("around-icon"),
        Center("center"),
        Left("left"),
        Right("right"),
        Top("top"),
        Bottom("bottom"),
        TopLeft("topleft"),
        TopRight("topright"),
        BottomLeft("bottomleft"),
        BottomRight("bottomright"),
        Custom("custom");

        private String value = "";

        SymbolAnchorType(String type) {
            value = type;
        }

        public String value() {
            return value;
        }
    }

    /**
     * None maps to the string "none", not to Java null, so choosing it still yields a non-null
     * value that setProperty will store.
     */
    public enum IconTextFitType {
        None("none"),
        Both("both"),
        Width("width"),
        Height("height");

        private String value = "";

        IconTextFitType(String type) {
            value = type;
        }

        public String value() {
            return value;
        }
    }

    /**
     * This enum, AlignmentType and TranslateAnchorType share the strings "map" and "viewport", so
     * a value alone does not tell which enum produced it.
     */
    public enum CircleRadiusScaleType {
        Map("map"),
        Viewport("viewport");

        private String value = "";

        CircleRadiusScaleType(String type) {
            value = type;
        }

        public String value() {
            return value;
        }
    }

    public enum LineGradientType {
        Interval("interval"),
        Linear("linear");

        private String value = "";

        LineGradientType(String type) {
            value = type;
        }

        public String value() {
            return value;
        }
    }

    /**
     * Its three strings match the join kinds named in the ROUND_LIMIT comment: miter, bevel and
     * round.
     */
    public enum LineJoinType {
        Miter("miter"),
        Bevel("bevel"),
        Round("round");

        private String value = "";

        LineJoinType(String type) {
            value = type;
        }

        public String value() {
            return value;
        }
    }

    public enum LineCapType {
        Round("round"),
        Butt("butt"),
        Square("square");

        private String value = "";

        LineCapType(String type) {
            value = type;
        }

        public String value() {
            return value;
        }
    }

    /**
     * Pixel's string is the abbreviation "px", not the lowercase constant name.
     */
    public enum HeightUnit {
        Meter("meter"),
        Pixel("px");

        private String value = "";

        HeightUnit(String type) {
            value = type;
        }

        public String value() {
            return value;
        }
    }

    /**
     * Square gives the same string "square" as LineCapType.Square, and Circle the same "circle" as
     * CIRCLE; only the key a value is stored under tells them apart.
     */
    public enum HeatMapType {
        Circle("circle"),
        Square("square");

        private String value = "";

        HeatMapType(String type) {
            value = type;
        }

        public String value() {
            return value;
        }
    }

    /**
     * Adds "auto" to the "map" and "viewport" choices that TranslateAnchorType offers.
     */
    public enum AlignmentType {
        Map("map"),
        Viewport("viewport"),
        Auto("auto");
        private String value = "";

        AlignmentType(String type) {
            value = type;
        }

        public String value() {
            return value;
        }
    }

    public enum TranslateAnchorType {
        Map("map"),
        Viewport("viewport");
        private String value = "";

        TranslateAnchorType(String type) {
            value = type;
        }

        public String value() {
            return value;
        }
    }

}
