package com.meituan.msc.views.text;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * Resolves the typeface a text style asks for: a font family shipped among the assets
 * (fonts/&lt;family&gt;.ttf or .otf) or a system family, in the given style; a weight of 600 or
 * more makes it bold.
 */
public class TypefaceResolver {

    private static final String[] EXTENSIONS = {".ttf", ".otf"};

    public static Typeface applyStyles(Typeface typeface, int style, int weight, String fontFamily,
                                       AssetManager assets, Context context) {
        int typefaceStyle = style;
        if (weight >= 600) {
            typefaceStyle |= Typeface.BOLD;
        }
        if (TextUtils.isEmpty(fontFamily)) {
            return typeface == null ? Typeface.defaultFromStyle(typefaceStyle) : Typeface.create(typeface, typefaceStyle);
        }
        if (assets != null) {
            for (String extension : EXTENSIONS) {
                try {
                    Typeface fromAsset = Typeface.createFromAsset(assets, "fonts/" + fontFamily + extension);
                    return Typeface.create(fromAsset, typefaceStyle);
                } catch (RuntimeException e) {
                    MSCLogger.d("TypefaceResolver", "no asset font", fontFamily + extension);
                }
            }
        }
        return Typeface.create(fontFamily, typefaceStyle);
    }
}
