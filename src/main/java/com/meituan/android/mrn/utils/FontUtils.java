package com.meituan.android.mrn.utils;

import android.graphics.Typeface;

import com.facebook.react.views.text.ReactFontManager;

import java.io.File;

/**
 * Custom fonts for the pages: a font file registered under a family name is what a page's
 * fontFamily of that name draws with.
 */
public class FontUtils {

    /**
     * False when the file is not a readable font.
     */
    public static boolean registerFont(String name, File fontFile) {
        Typeface typeface;
        try {
            typeface = Typeface.createFromFile(fontFile);
        } catch (RuntimeException e) {
            return false;
        }
        ReactFontManager.getInstance().setTypeface(name, Typeface.NORMAL, typeface);
        return true;
    }
}
