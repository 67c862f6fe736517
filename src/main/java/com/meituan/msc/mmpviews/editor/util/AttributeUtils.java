/*
 * Static helpers and fixed name tables for editor attributes: a map comparison that accepts null,
 * a camelCase to hyphen-case converter, and constant sets of block style, inline tag and embed
 * attribute names.
 */
package com.meituan.msc.mmpviews.editor.util;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class AttributeUtils {
    public static boolean mapsEqual(Map<?, ?> map1, Map<?, ?> map2) {
        // Two null maps are equal, but null and an empty map are not.
        return (map1 == null && map2 == null) || (map1 != null && map1.equals(map2));
    }

    public static String toHyphenCase(String text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Each uppercase letter becomes a hyphen plus its lowercase form, e.g. "lineHeight"
            // gives "line-height"; a leading capital produces a leading hyphen.
            if (Character.isUpperCase(c)) {
                builder.append('-');
                builder.append(Character.toLowerCase(c));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    public static class AttributeSets {
        public static final Set<String> blockStyleNames = new HashSet<String>() {{
            add("lineHeight");
            add("textIndent");
            add("align");
            add("textAlign");
        }};

        /**
         * LinkedHashMap keeps the pairs in the order they were put in when iterated.
         */
        public static final Map<String, String> inlineTagMap = new LinkedHashMap<String, String>() {{
            put("bold", "b");
            put("italic", "em");
            put("strike", "s");
            put("underline", "u");
            put("ins", "ins");
            put("link", "a");
        }};

        public static final Set<String> embedAttributes = new HashSet<String>() {{
            add("width");
            add("height");
            add("alt");
            add("noWrap");
        }};
    }
}
