/*
 * Resolves font family names to Typefaces through a cache keyed by family name. Fonts registered
 * with addTypeface, or loaded on first request, are kept in a concurrent map and returned on later
 * calls. Loading tries the assets "fonts/<name>.ttf" and then ".otf", and falls back to a system
 * typeface of the requested style.
 */
package com.meituan.msc.modules.device;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.support.annotation.Nullable;

import com.meituan.msc.lib.interfaces.IFontfaceModule;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleName;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@ModuleName(name = "FontfaceModule")
public class FontfaceModule extends ModuleBase implements IFontfaceModule {
  /**
   * The order matters: the .ttf asset wins when both files exist.
   */
  private static final String[] fontSuffixes = new String[] { ".ttf", ".otf" };
  private final Map<String, Typeface> typefaces = new ConcurrentHashMap<>();

  @Override
  public void addTypeface(String fontFamilyName, Typeface typeface) {
    // A null typeface is ignored, since a ConcurrentHashMap refuses null values; registering the
    // same name again replaces the earlier entry.
    if (typeface != null) {
      typefaces.put(fontFamilyName, typeface);
    }
  }

  @Override
  @Nullable
  public Typeface getTypeface(String fontFamilyName, int style, AssetManager assetManager) {
    // The key is the family name only, so the style argument is used only on the first load for
    // that name.
    Typeface typeface = typefaces.get(fontFamilyName);
    if (typeface == null) {
      typeface = loadTypeface(fontFamilyName, style, assetManager);
      typefaces.put(fontFamilyName, typeface);
    }
    return typeface;
  }

  @Nullable
  private static Typeface loadTypeface(String fontFamilyName, int style, AssetManager assetManager) {
    for (String fontSuffix : fontSuffixes) {
      // For example, the family "Roboto" tries "fonts/Roboto.ttf" and then "fonts/Roboto.otf".
      String fileName = "fonts/" + fontFamilyName + fontSuffix;
      try {
        // Throws if no such asset exists; then the next suffix is tried.
        return Typeface.createFromAsset(assetManager, fileName);
      } catch (RuntimeException ignored) {
      }
    }

    // No asset font matched; fall back to a system typeface.

    return Typeface.create(fontFamilyName, style);
  }
}
