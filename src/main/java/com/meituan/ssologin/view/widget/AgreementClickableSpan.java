package com.meituan.ssologin.view.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A link in the agreement line: its own colour, underlined or not; the click is the caller's.
 */
public abstract class AgreementClickableSpan extends ClickableSpan {
    private final int color;
    private final boolean underline;

    public AgreementClickableSpan(Context context, int color, boolean underline) {
        this.color = color;
        this.underline = underline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}
