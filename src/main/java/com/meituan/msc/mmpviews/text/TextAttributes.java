/*
 * Carries one resolved set of text styling values (text, colors, font, decorations, shadow,
 * alignment, line limit and ellipsis), filled in field by field through the nested Builder, which
 * writes straight into a single TextAttributes instance and returns it from build. Readers use the
 * getters, hasTextShadow to decide whether a shadow is visible at all, and toMap for a
 * string-keyed dump of every styling value. Equality, hashing and the map all work on the same
 * styling fields.
 */
package com.meituan.msc.mmpviews.text;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build.VERSION_CODES;
import android.text.TextUtils;

import com.meituan.msc.viewkit.ObjectUtils;

import java.util.HashMap;
import java.util.Map;

public class TextAttributes {
  private CharSequence text;
  private int color;
  private int backgroundColor;
  /**
   * Kept beside backgroundColor so a caller can tell an explicitly chosen color from the int
   * default of 0, which is itself a valid fully transparent ARGB color.
   */
  private boolean backgroundColorSet;
  /**
   * NaN marks a line height that was never set; equals compares it with Float.compare, which
   * counts NaN as equal to NaN, so two snapshots that both leave it unset still match.
   */
  private float effectiveLineHeight = Float.NaN;
  /**
   * Same NaN-as-unset convention as the line height, with the same equality behaviour.
   */
  private float effectiveLetterSpacing = Float.NaN;
  private int effectiveFontSize;
  /**
   * The three font flags pair with fontStyle, fontWeight and fontFamily the way backgroundColorSet
   * pairs with backgroundColor, separating an explicit value from the field default.
   */
  private boolean fontStyleSet;
  private boolean fontWeightSet;
  private boolean fontFamilySet;
  private int fontStyle;
  private int fontWeight;
  private String fontFamily;
  private boolean underlineTextDecorationSet;
  private boolean lineThroughTextDecorationSet;
  private float textShadowOffsetDx;
  private float textShadowOffsetDy;
  private float textShadowOffsetRadius;
  private int textShadowColor;
  private int gravityHorizontal;
  private int breakStrategy;
  private int justificationMode;
  private boolean shouldNotifyOnTextLayout;
  /**
   * Starts at -1 until setNumberOfLines is called; this class gives the value no special treatment
   * beyond storing and comparing it.
   */
  private int numberOfLines = -1;
  /**
   * Null until setEllipsizeLocation is called; equals and hashCode compare it so that two nulls
   * match.
   */
  private TextUtils.TruncateAt effectiveEllipsizeLocation = null;
  /**
   * Bound through setLeafView and left out of equals, hashCode and toMap, so rebinding a snapshot
   * to another view never changes its equality, hash or map.
   */
  private MPLeafTextView leafView;

  public MPLeafTextView getLeafView() {
    return leafView;
  }

  /**
   * Builds a fresh HashMap on each call with one entry per styling field; flag keys carry an "is"
   * prefix, unset values go in exactly as stored (NaN line height, null text), and the ellipsis
   * location goes in as the enum constant itself.
   */
  public Map<String, Object> toMap() {
    Map<String, Object> map = new HashMap<>();
    map.put("text", text);
    map.put("color", color);
    map.put("backgroundColor", backgroundColor);
    map.put("isBackgroundColorSet", backgroundColorSet);
    map.put("effectiveLineHeight", effectiveLineHeight);
    map.put("effectiveLetterSpacing", effectiveLetterSpacing);
    map.put("effectiveFontSize", effectiveFontSize);
    map.put("isFontStyleSet", fontStyleSet);
    map.put("isFontWeightSet", fontWeightSet);
    map.put("isFontFamilySet", fontFamilySet);
    map.put("fontStyle", fontStyle);
    map.put("fontWeight", fontWeight);
    map.put("fontFamily", fontFamily);
    map.put("isUnderlineTextDecorationSet", underlineTextDecorationSet);
    map.put("isLineThroughTextDecorationSet", lineThroughTextDecorationSet);
    map.put("textShadowOffsetDx", textShadowOffsetDx);
    map.put("textShadowOffsetDy", textShadowOffsetDy);
    map.put("textShadowOffsetRadius", textShadowOffsetRadius);
    map.put("textShadowColor", textShadowColor);
    map.put("gravityHorizontal", gravityHorizontal);
    map.put("breakStrategy", breakStrategy);
    map.put("justificationMode", justificationMode);
    map.put("shouldNotifyOnTextLayout", shouldNotifyOnTextLayout);
    map.put("numberOfLines", numberOfLines);
    map.put("effectiveEllipsizeLocation", effectiveEllipsizeLocation);
    return map;
  }

  public void setLeafView(MPLeafTextView leafView) {
    this.leafView = leafView;
  }

  /**
   * True only when a shadow would show: at least one of dx, dy or radius is non-zero and the
   * color's alpha byte is non-zero. Radius 2 with color 0x80000000 has alpha 0x80 and gives true;
   * the same radius with 0x00FF0000 has alpha 0 and gives false; all three offsets at 0 give false
   * whatever the color.
   */
  public boolean hasTextShadow() {
    return (getTextShadowOffsetDx() != 0
            || getTextShadowOffsetDy() != 0
            || getTextShadowOffsetRadius() != 0)
        && Color.alpha(getTextShadowColor()) != 0;
  }

  public CharSequence getText() {
    return text;
  }

  public int getColor() {
    return color;
  }

  public int getBackgroundColor() {
    return backgroundColor;
  }

  public boolean isBackgroundColorSet() {
    return backgroundColorSet;
  }

  public float getEffectiveLineHeight() {
    return effectiveLineHeight;
  }

  public float getEffectiveLetterSpacing() {
    return effectiveLetterSpacing;
  }

  public int getEffectiveFontSize() {
    return effectiveFontSize;
  }

  public boolean isFontStyleSet() {
    return fontStyleSet;
  }

  public int getFontStyle() {
    return fontStyle;
  }

  public int getFontWeight() {
    return fontWeight;
  }

  public String getFontFamily() {
    return fontFamily;
  }

  public boolean isFontWeightSet() {
    return fontWeightSet;
  }

  public boolean isFontFamilySet() {
    return fontFamilySet;
  }

  public boolean isUnderlineTextDecorationSet() {
    return underlineTextDecorationSet;
  }

  public boolean isLineThroughTextDecorationSet() {
    return lineThroughTextDecorationSet;
  }

  public float getTextShadowOffsetDx() {
    return textShadowOffsetDx;
  }

  public float getTextShadowOffsetDy() {
    return textShadowOffsetDy;
  }

  public float getTextShadowOffsetRadius() {
    return textShadowOffsetRadius;
  }

  public int getTextShadowColor() {
    return textShadowColor;
  }

  public int getGravityHorizontal() {
    return gravityHorizontal;
  }

  public int getBreakStrategy() {
    return breakStrategy;
  }

  public int getJustificationMode() {
    return justificationMode;
  }

  public boolean isShouldNotifyOnTextLayout() {
    return shouldNotifyOnTextLayout;
  }

  public int getNumberOfLines() {
    return numberOfLines;
  }

  public TextUtils.TruncateAt getEffectiveEllipsizeLocation() {
    return effectiveEllipsizeLocation;
  }

  /**
   * Requires the exact same runtime class, so a subclass instance never equals a plain
   * TextAttributes. Floats use Float.compare, which treats NaN as equal to NaN but tells 0.0f
   * apart from -0.0f; text, fontFamily and ellipsis location are compared so two nulls match.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    TextAttributes that = (TextAttributes) o;
    return color == that.color
        && backgroundColor == that.backgroundColor
        && backgroundColorSet == that.backgroundColorSet
        && Float.compare(that.effectiveLineHeight, effectiveLineHeight) == 0
        && Float.compare(that.effectiveLetterSpacing, effectiveLetterSpacing) == 0
        && effectiveFontSize == that.effectiveFontSize
        && fontStyleSet == that.fontStyleSet
        && fontWeightSet == that.fontWeightSet
        && fontFamilySet == that.fontFamilySet
        && fontStyle == that.fontStyle
        && fontWeight == that.fontWeight
        && underlineTextDecorationSet == that.underlineTextDecorationSet
        && lineThroughTextDecorationSet == that.lineThroughTextDecorationSet
        && Float.compare(that.textShadowOffsetDx, textShadowOffsetDx) == 0
        && Float.compare(that.textShadowOffsetDy, textShadowOffsetDy) == 0
        && Float.compare(that.textShadowOffsetRadius, textShadowOffsetRadius) == 0
        && textShadowColor == that.textShadowColor
        && gravityHorizontal == that.gravityHorizontal
        && breakStrategy == that.breakStrategy
        && justificationMode == that.justificationMode
        && shouldNotifyOnTextLayout == that.shouldNotifyOnTextLayout
        && ObjectUtils.equalsNullSafe(text, that.text)
        && ObjectUtils.equalsNullSafe(fontFamily, that.fontFamily)
        && ObjectUtils.equalsNullSafe(effectiveEllipsizeLocation, that.effectiveEllipsizeLocation)
        && numberOfLines == that.numberOfLines;
  }

  /**
   * Feeds hashAll the same fields that equals compares, leafView again left out; a Builder setter
   * run on the object after it was hashed, for example as a map key, changes the hash.
   */
  @Override
  public int hashCode() {
    return ObjectUtils.hashAll(
        text,
        color,
        backgroundColor,
        backgroundColorSet,
        effectiveLineHeight,
        effectiveLetterSpacing,
        effectiveFontSize,
        fontStyleSet,
        fontWeightSet,
        fontFamilySet,
        fontStyle,
        fontWeight,
        fontFamily,
        underlineTextDecorationSet,
        lineThroughTextDecorationSet,
        textShadowOffsetDx,
        textShadowOffsetDy,
        textShadowOffsetRadius,
        textShadowColor,
        gravityHorizontal,
        breakStrategy,
        justificationMode,
        shouldNotifyOnTextLayout,
        effectiveEllipsizeLocation,
        numberOfLines);
  }

  /**
   * Every setter writes into the one TextAttributes created with the builder, so build returns
   * that same object on each call and any setter used after build still changes it; use a new
   * Builder for each independent snapshot.
   */
  public static class Builder {
    private TextAttributes attributes = new TextAttributes();

    public TextAttributes build() {
      return attributes;
    }

    public Builder setText(CharSequence text) {
      attributes.text = text;
      return this;
    }

    public Builder setColor(int color) {
      attributes.color = color;
      return this;
    }

    public Builder setBackgroundColor(int backgroundColor) {
      attributes.backgroundColor = backgroundColor;
      return this;
    }

    public Builder setBackgroundColorSet(boolean backgroundColorSet) {
      attributes.backgroundColorSet = backgroundColorSet;
      return this;
    }

    @TargetApi(VERSION_CODES.P)
    public Builder setEffectiveLineHeight(float effectiveLineHeight) {
      attributes.effectiveLineHeight = effectiveLineHeight;
      return this;
    }

    public Builder setEffectiveLetterSpacing(float effectiveLetterSpacing) {
      attributes.effectiveLetterSpacing = effectiveLetterSpacing;
      return this;
    }

    /**
     * Unlike line height and letter spacing, the font size is an int and simply stays 0 when never
     * set.
     */
    public Builder setEffectiveFontSize(int effectiveFontSize) {
      attributes.effectiveFontSize = effectiveFontSize;
      return this;
    }

    public Builder setFontStyleSet(boolean fontStyleSet) {
      attributes.fontStyleSet = fontStyleSet;
      return this;
    }

    public Builder setFontWeightSet(boolean fontWeightSet) {
      attributes.fontWeightSet = fontWeightSet;
      return this;
    }

    public Builder setFontFamilySet(boolean fontFamilySet) {
      attributes.fontFamilySet = fontFamilySet;
      return this;
    }

    public Builder setFontStyle(int fontStyle) {
      attributes.fontStyle = fontStyle;
      return this;
    }

    public Builder setFontWeight(int fontWeight) {
      attributes.fontWeight = fontWeight;
      return this;
    }

    public Builder setFontFamily(String fontFamily) {
      attributes.fontFamily = fontFamily;
      return this;
    }

    public Builder setUnderlineTextDecorationSet(boolean underlineTextDecorationSet) {
      attributes.underlineTextDecorationSet = underlineTextDecorationSet;
      return this;
    }

    public Builder setLineThroughTextDecorationSet(boolean lineThroughTextDecorationSet) {
      attributes.lineThroughTextDecorationSet = lineThroughTextDecorationSet;
      return this;
    }

    public Builder setTextShadowOffsetDx(float textShadowOffsetDx) {
      attributes.textShadowOffsetDx = textShadowOffsetDx;
      return this;
    }

    public Builder setTextShadowOffsetDy(float textShadowOffsetDy) {
      attributes.textShadowOffsetDy = textShadowOffsetDy;
      return this;
    }

    public Builder setTextShadowOffsetRadius(float textShadowOffsetRadius) {
      attributes.textShadowOffsetRadius = textShadowOffsetRadius;

      return this;
    }

    public Builder setTextShadowColor(int textShadowColor) {
      attributes.textShadowColor = textShadowColor;
      return this;
    }

    public Builder setGravityHorizontal(int gravityHorizontal) {
      attributes.gravityHorizontal = gravityHorizontal;
      return this;
    }

    public Builder setBreakStrategy(int breakStrategy) {
      attributes.breakStrategy = breakStrategy;
      return this;
    }

    public Builder setJustificationMode(int justificationMode) {
      attributes.justificationMode = justificationMode;
      return this;
    }

    public Builder setShouldNotifyOnTextLayout(boolean shouldNotifyOnTextLayout) {
      attributes.shouldNotifyOnTextLayout = shouldNotifyOnTextLayout;
      return this;
    }

    /**
     * No range check: 0, negatives or any other int are stored as passed.
     */
    public Builder setNumberOfLines(int numberOfLines) {
      attributes.numberOfLines = numberOfLines;
      return this;
    }

    /**
     * Writes the field that getEffectiveEllipsizeLocation reads; passing null restores the unset
     * default.
     */
    public Builder setEllipsizeLocation(TextUtils.TruncateAt ellipsizeLocation) {
      attributes.effectiveEllipsizeLocation = ellipsizeLocation;
      return this;
    }
  }
}
