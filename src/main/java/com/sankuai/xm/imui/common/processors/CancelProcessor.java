/*
 * Marks the tail of a text with a clickable link span whose URL is the configured text, with a
 * configurable color and underline. Call setText, setColor and setUnderline before process. The
 * span's length comes from that text, and the span copies the color and underline values when it
 * is created.
 */
package com.sankuai.xm.imui.common.processors;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * 撤回处理
 */

public class CancelProcessor implements TextProcessor {
    /**
     * Both the span's URL and the suffix whose length decides where the span starts. It must be
     * set, and be shorter than the input, before process runs.
     */
    private String text;
    /**
     * Used only once colorSet is true; otherwise spans draw in the paint's link color.
     */
    private int color = -1;
    private boolean colorSet = false;
    private boolean underline = false;

    public void setColor(int color) {
        this.color = color;
        this.colorSet = true;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public CharSequence process(CharSequence text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        if (hasReEditSpan(text)) {
            // The span covers the last text.length() + 1 characters, one more than the suffix
            // itself. For a 10-character input and the text "edit" it runs from 5 to 10.
            ssb.setSpan(new ReEditSpan(this.text, color, underline), ssb.length() - this.text.length() - 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * Copies the text into a builder and queries ReEditSpan instances over its full length.
     */
    public static boolean hasReEditSpan(CharSequence text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        return ssb.getSpans(0, ssb.length(), ReEditSpan.class) != null;
    }

    class ReEditSpan extends URLSpan {
        private int color;
        /**
         * Taken from the outer processor when the span is built, so a later setColor leaves
         * existing spans as they are.
         */
        private boolean colorSet = CancelProcessor.this.colorSet;
        private boolean underline = true;

        public ReEditSpan(String text, int color, boolean underline) {
            super(text);
            this.color = color;
            this.underline = underline;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (!colorSet) {
                ds.setColor(ds.linkColor);
            } else {
                ds.setColor(color);
            }
            ds.setUnderlineText(underline);
        }
    }
}
