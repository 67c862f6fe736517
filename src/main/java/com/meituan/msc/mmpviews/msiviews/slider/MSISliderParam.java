/*
 * Holds slider properties from the bridge; Object fields may carry numbers, booleans or strings
 * that MSISlider converts, while color and fontSize arrive as integers.
 */
package com.meituan.msc.mmpviews.msiviews.slider;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class MSISliderParam {
    public Object min;
    public Object max;
    public Object disabled;
    public Object step;

    public Object value;

    public String sliderBackgroundColor;
    public String activeColor;
    public Object blockSize;
    public String blockColor;

    public Object showValue;
    public Integer color;
    public String fontStyle; //normal\italic
    public String fontFamily;
    public String fontWeight; //100~900
    public Integer fontSize;
}
