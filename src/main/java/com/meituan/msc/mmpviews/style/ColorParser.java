/*
 * Turns CSS-style color strings into Android ARGB ints. parseColor is the entry point and picks a
 * branch by prefix: "rgba(...)" and "rgb(...)" are split into numeric components, "#..." goes to
 * ColorUtils, and anything else is looked up by name. Named colors come from a static name-to-hex
 * table that getNamedColor fills lazily on first use. Empty input and malformed rgb/rgba part
 * counts fall back to white. Unknown names and unparseable numbers surface as exceptions to the
 * caller instead.
 */
package com.meituan.msc.mmpviews.style;

import android.graphics.Color;
import android.text.TextUtils;

import com.sankuai.common.utils.ColorUtils;

import java.util.HashMap;
import java.util.Map;

public class ColorParser {
    /**
     * Keys are lowercase names and values are "#RRGGBB" strings. The map stays empty until the
     * first getNamedColor call fills it, so isEmpty doubles as the "not yet loaded" flag.
     */
    private static final Map<String, String> namedColors = new HashMap<>();

    /**
     * Only getNamedColor calls this, and only while the map is empty. Re-running it would just
     * overwrite the same keys.
     */
    private static void initNamedColors() {
        namedColors.put("aliceblue", "#F0F8FF");
        namedColors.put("antiquewhite", "#FAEBD7");
        namedColors.put("aqua", "#00FFFF");
        namedColors.put("aquamarine", "#7FFFD4");
        namedColors.put("azure", "#F0FFFF");
        namedColors.put("beige", "#F5F5DC");
        namedColors.put("bisque", "#FFE4C4");
        namedColors.put("black", "#000000");
        namedColors.put("blanchedalmond", "#FFEBCD");
        namedColors.put("blue", "#0000FF");
        namedColors.put("blueviolet", "#8A2BE2");
        namedColors.put("brown", "#A52A2A");
        namedColors.put("burlywood", "#DEB887");
        namedColors.put("cadetblue", "#5F9EA0");
        namedColors.put("chartreuse", "#7FFF00");
        namedColors.put("chocolate", "#D2691E");
        namedColors.put("coral", "#FF7F50");
        namedColors.put("cornflowerblue", "#6495ED");
        namedColors.put("cornsilk", "#FFF8DC");
        namedColors.put("crimson", "#DC143C");
        namedColors.put("cyan", "#00FFFF");
        namedColors.put("darkblue", "#00008B");
        namedColors.put("darkcyan", "#008B8B");
        namedColors.put("darkgoldenrod", "#B8860B");
        namedColors.put("darkgray", "#A9A9A9");
        namedColors.put("darkgreen", "#006400");
        namedColors.put("darkkhaki", "#BDB76B");
        namedColors.put("darkmagenta", "#8B008B");
        namedColors.put("darkolivegreen", "#556B2F");
        namedColors.put("darkorange", "#FF8C00");
        namedColors.put("darkorchid", "#9932CC");
        namedColors.put("darkred", "#8B0000");
        namedColors.put("darksalmon", "#E9967A");
        namedColors.put("darkseagreen", "#8FBC8F");
        namedColors.put("darkslateblue", "#483D8B");
        namedColors.put("darkslategray", "#2F4F4F");
        namedColors.put("darkturquoise", "#00CED1");
        namedColors.put("darkviolet", "#9400D3");
        namedColors.put("deeppink", "#FF1493");
        namedColors.put("deepskyblue", "#00BFFF");
        namedColors.put("dimgray", "#696969");
        namedColors.put("dodgerblue", "#1E90FF");
        namedColors.put("firebrick", "#B22222");
        namedColors.put("floralwhite", "#FFFAF0");
        namedColors.put("forestgreen", "#228B22");
        namedColors.put("fuchsia", "#FF00FF");
        namedColors.put("gainsboro", "#DCDCDC");
        namedColors.put("ghostwhite", "#F8F8FF");
        namedColors.put("gold", "#FFD700");
        namedColors.put("goldenrod", "#DAA520");
        namedColors.put("gray", "#808080");
        namedColors.put("green", "#008000");
        namedColors.put("greenyellow", "#ADFF2F");
        namedColors.put("honeydew", "#F0FFF0");
        namedColors.put("hotpink", "#FF69B4");
        namedColors.put("indianred", "#CD5C5C");
        namedColors.put("indigo", "#4B0082");
        namedColors.put("ivory", "#FFFFF0");
        namedColors.put("khaki", "#F0E68C");
        namedColors.put("lavender", "#E6E6FA");
        namedColors.put("lavenderblush", "#FFF0F5");
        namedColors.put("lawngreen", "#7CFC00");
        namedColors.put("lemonchiffon", "#FFFACD");
        namedColors.put("lightblue", "#ADD8E6");
        namedColors.put("lightcoral", "#F08080");
        namedColors.put("lightcyan", "#E0FFFF");
        namedColors.put("lightgoldenrodyellow", "#FAFAD2");
        namedColors.put("lightgray", "#D3D3D3");
        namedColors.put("lightgreen", "#90EE90");
        namedColors.put("lightpink", "#FFB6C1");
        namedColors.put("lightsalmon", "#FFA07A");
        namedColors.put("lightseagreen", "#20B2AA");
        namedColors.put("lightskyblue", "#87CEFA");
        namedColors.put("lightslategray", "#778899");
        namedColors.put("lightsteelblue", "#B0C4DE");
        namedColors.put("lightyellow", "#FFFFE0");
        namedColors.put("lime", "#00FF00");
        namedColors.put("limegreen", "#32CD32");
        namedColors.put("linen", "#FAF0E6");
        namedColors.put("magenta", "#FF00FF");
        namedColors.put("maroon", "#800000");
        namedColors.put("mediumaquamarine", "#66CDAA");
        namedColors.put("mediumblue", "#0000CD");
        namedColors.put("mediumorchid", "#BA55D3");
        namedColors.put("mediumpurple", "#9370DB");
        namedColors.put("mediumseagreen", "#3CB371");
        namedColors.put("mediumslateblue", "#7B68EE");
        namedColors.put("mediumspringgreen", "#00FA9A");
        namedColors.put("mediumturquoise", "#48D1CC");
        namedColors.put("mediumvioletred", "#C71585");
        namedColors.put("midnightblue", "#191970");
        namedColors.put("mintcream", "#F5FFFA");
        namedColors.put("mistyrose", "#FFE4E1");
        namedColors.put("moccasin", "#FFE4B5");
        namedColors.put("navajowhite", "#FFDEAD");
        namedColors.put("navy", "#000080");
        namedColors.put("oldlace", "#FDF5E6");
        namedColors.put("olive", "#808000");
        namedColors.put("olivedrab", "#6B8E23");
        namedColors.put("orange", "#FFA500");
        namedColors.put("orangered", "#FF4500");
        namedColors.put("orchid", "#DA70D6");
        namedColors.put("palegoldenrod", "#EEE8AA");
        namedColors.put("palegreen", "#98FB98");
        namedColors.put("paleturquoise", "#AFEEEE");
        namedColors.put("palevioletred", "#DB7093");
        namedColors.put("papayawhip", "#FFEFD5");
        namedColors.put("peachpuff", "#FFDAB9");
        namedColors.put("peru", "#CD853F");
        namedColors.put("pink", "#FFC0CB");
        namedColors.put("plum", "#DDA0DD");
        namedColors.put("powderblue", "#B0E0E6");
        namedColors.put("purple", "#800080");
        namedColors.put("red", "#FF0000");
        namedColors.put("rosybrown", "#BC8F8F");
        namedColors.put("royalblue", "#4169E1");
        namedColors.put("saddlebrown", "#8B4513");
        namedColors.put("salmon", "#FA8072");
        namedColors.put("sandybrown", "#F4A460");
        namedColors.put("seagreen", "#2E8B57");
        namedColors.put("seashell", "#FFF5EE");
        namedColors.put("sienna", "#A0522D");
        namedColors.put("silver", "#C0C0C0");
        namedColors.put("skyblue", "#87CEEB");
        namedColors.put("slateblue", "#6A5ACD");
        namedColors.put("slategray", "#708090");
        namedColors.put("snow", "#FFFAFA");
        namedColors.put("springgreen", "#00FF7F");
        namedColors.put("steelblue", "#4682B4");
        namedColors.put("tan", "#D2B48C");
        namedColors.put("teal", "#008080");
        namedColors.put("thistle", "#D8BFD8");
        namedColors.put("tomato", "#FF6347");
        namedColors.put("turquoise", "#40E0D0");
        namedColors.put("violet", "#EE82EE");
        namedColors.put("wheat", "#F5DEB3");
        namedColors.put("white", "#FFFFFF");
        namedColors.put("whitesmoke", "#F5F5F5");
        namedColors.put("yellow", "#FFFF00");
        namedColors.put("yellowgreen", "#9ACD32");
    }

    /**
     * 获取颜色值。传递不存在的颜色名字，会抛异常
     *
     * @param colorName 颜色的名字
     * @return 对应的颜色的int值
     */
    public static int getNamedColor(String colorName) {
        // Lazy load on first lookup, so the table costs nothing until a named color is actually
        // parsed.
        if (namedColors.isEmpty()) {
            initNamedColors();
        }
        // The lookup lowercases the input, so "Red" and "RED" both hit "red". A null colorName
        // throws a NullPointerException here before any lookup.
        String colorString = namedColors.get(colorName.toLowerCase());
        if (colorString == null) {
            // parseColor reaches this method for any string not starting with "rgb" or "#", so an
            // unknown name propagates this exception out of parseColor too.
            throw new IllegalArgumentException("MSC Color not found: " + colorName);
        }
        // The table only holds valid "#RRGGBB" strings, so the -1 fallback should not be reached.
        // If it were, -1 as an int is 0xFFFFFFFF, which is opaque white.
        return ColorUtils.parseColor(colorString, -1);
    }

    /**
     * Returns an ARGB int. Null or empty input gives white without parsing.
     */
    public static int parseColor(String colorStr) {
        if (TextUtils.isEmpty(colorStr)) {
            return Color.WHITE;
        }

        // "rgba" must be tested before "rgb" because every "rgba(" string also starts with "rgb".
        if (colorStr.startsWith("rgba")) {
            // The character class deletes the letters r, g, b and a, parentheses and whitespace
            // anywhere in the string. For example, "rgba(255, 0, 0, 0.5)" becomes "255,0,0,0.5"
            // and splits into four parts, while a "%" sign survives for parseColorComponent.
            String[] parts = colorStr.replaceAll("[rgba()\\s]", "").split(",");
            // Any other part count skips this block and drops to the white fallback at the end of
            // the method.
            if (parts.length == 4) {
                int red = (int) parseColorComponent(parts[0], 255);
                int green = (int) parseColorComponent(parts[1], 255);
                int blue = (int) parseColorComponent(parts[2], 255);
                float alpha = parseColorComponent(parts[3], 1);
                // Alpha is a 0..1 fraction scaled to 0..255 and truncated. For example, 0.5 gives
                // 127.5, which becomes 127.
                int alphaInt = (int) (alpha * 255);
                return Color.argb(alphaInt, red, green, blue);
            }
        } else if (colorStr.startsWith("rgb")) {
            // The same stripping runs here, so "rgb(10,20,30)" yields three parts.
            String[] parts = colorStr.replaceAll("[rgba()\\s]", "").split(",");
            if (parts.length == 3) {
                // Components are parsed directly, with no percentage handling and no clamping to
                // 0..255, unlike the rgba branch. A non-numeric part throws NumberFormatException
                // to the caller.
                int red = (int) Float.parseFloat(parts[0]);
                int green = (int) Float.parseFloat(parts[1]);
                int blue = (int) Float.parseFloat(parts[2]);
                return Color.rgb(red, green, blue);
            }
        } else if (colorStr.startsWith("#")) {
            // Hex strings are handed to ColorUtils, with white as the fallback value.
            return ColorUtils.parseColor(colorStr, Color.WHITE);
        } else {
            // Every remaining string is treated as a color name, so non-color text throws rather
            // than returning white.
            return getNamedColor(colorStr);
        }
        // Only reached when an rgb or rgba string had the wrong number of comma-separated parts.
        return Color.WHITE;
    }

    /**
     * Converts one rgb/rgba component to a float in the range up to maxVal, which is 255 for
     * channels and 1 for alpha. The caller truncates the result for channels.
     */
    private static float parseColorComponent(String component, int maxVal) {
        if (component == null || component.isEmpty()) {
            return 0.0f;
        }

        component = component.trim();

        // Percentages scale against maxVal. For example, "50%" with maxVal 255 gives 127.5, and
        // "150%" is capped at 255.
        if (component.endsWith("%")) {
            try {
                float percentage = Float.parseFloat(component.substring(0, component.length() - 1));
                float value = percentage / 100.0f * maxVal;
                return value > maxVal ? maxVal : value;
            } catch (NumberFormatException e) {
                // A malformed percentage quietly becomes 0, but malformed plain numbers in the
                // branch below are not caught.
                return 0.0f;
            }
        } else {
            // An unparseable plain number throws NumberFormatException out through parseColor.
            float parsedValue = Float.parseFloat(component);
            // Plain values are clamped to the range 0..maxVal. For example, alpha "1.5" becomes 1
            // and "-3" becomes 0.
            if (parsedValue < 0) {
                parsedValue = 0;
            }
            return parsedValue > maxVal ? maxVal : parsedValue;
        }
    }
}
