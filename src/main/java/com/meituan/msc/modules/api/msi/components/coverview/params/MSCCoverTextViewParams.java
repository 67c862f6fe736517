package com.meituan.msc.modules.api.msi.components.coverview.params;

import android.support.annotation.Keep;

/**
 * The args of a coverTextView call: the text and its style (sizes in dp, colours as CSS writes
 * them).
 */
@Keep
public class MSCCoverTextViewParams {
    public String text;
    public String color;
    public Float fontSize;
    public Float lineHeight;
    /**
     * "left", "center" or "right".
     */
    public String textAlign;
    public String backgroundColor;
}
