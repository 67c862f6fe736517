package com.meituan.msc.lib.interfaces;

import android.content.res.AssetManager;
import android.graphics.Typeface;

/**
 * The typefaces a mini-program has loaded, by font family name.
 */
public interface IFontfaceModule {

    void addTypeface(String fontFamilyName, Typeface typeface);

    Typeface getTypeface(String fontFamilyName, int style, AssetManager assetManager);
}
