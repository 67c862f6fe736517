package com.facebook.react.views.text;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * React Native stand-in (outside code): the font families pages may name, each with its typeface
 * per style (Typeface.NORMAL, BOLD, ITALIC, BOLD_ITALIC).
 */
public class ReactFontManager {
    private static final ReactFontManager INSTANCE = new ReactFontManager();

    private final Map<String, Map<Integer, Typeface>> fonts = new HashMap<>();

    public static ReactFontManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setTypeface(String fontFamilyName, int style, Typeface typeface) {
        if (typeface == null) {
            return;
        }
        Map<Integer, Typeface> styles = fonts.get(fontFamilyName);
        if (styles == null) {
            styles = new HashMap<>();
            fonts.put(fontFamilyName, styles);
        }
        styles.put(style, typeface);
    }

    /**
     * The family's typeface for the style, else its normal one, else the system's of that name.
     */
    public synchronized Typeface getTypeface(String fontFamilyName, int style) {
        Map<Integer, Typeface> styles = fonts.get(fontFamilyName);
        if (styles != null) {
            Typeface typeface = styles.get(style);
            if (typeface == null) {
                typeface = styles.get(Typeface.NORMAL);
            }
            if (typeface != null) {
                return Typeface.create(typeface, style);
            }
        }
        return Typeface.create(fontFamilyName, style);
    }
}
