package com.meituan.msc.modules.api.msi.components.coverview;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * Gives the lines it covers a fixed height (px): the text keeps its baseline offset within the
 * line and the extra room (or the cut) is shared above and below it.
 */
public class HeightSpan implements LineHeightSpan {

    private final int height;

    public HeightSpan(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        int current = fm.descent - fm.ascent;
        if (height <= 0 || current == height) {
            return;
        }
        int extra = height - current;
        int top = extra / 2;
        fm.ascent -= top;
        fm.descent += extra - top;
        fm.top = Math.min(fm.top, fm.ascent);
        fm.bottom = Math.max(fm.bottom, fm.descent);
    }
}
