/*
 * Replaces each URLSpan found in a TextView's spannable text with a subclass that keeps the link
 * color but draws no underline. Text that is not Spannable is left untouched.
 */
package com.meituan.banma.starfire.library.utils;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.widget.TextView;

/**
 * 去除对于span字符串的下划线
 */
public class SpannableHelper {
    public static void removeUnderline(TextView textView) {
        if (textView.getText() instanceof Spannable) {
            Spannable s = (Spannable) textView.getText();
            URLSpan[] spans = s.getSpans(0, textView.getText().length() - 1, URLSpan.class);
            for (URLSpan span : spans) {
                String url = span.getURL();
                int start = ((Spannable) textView.getText()).getSpanStart(span);
                int end = ((Spannable) textView.getText()).getSpanEnd(span);
                // The new span copies the old span's URL and covers the same start and end, so
                // clicking still opens the same link.
                NoUnderlineSpan myURLSpan = new NoUnderlineSpan(url);
                ((Spannable) textView.getText()).setSpan(myURLSpan, start, end, 33);
            }
        }
    }

    static class NoUnderlineSpan extends URLSpan {
        public NoUnderlineSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (ds != null) {
                // The color is set explicitly because this override does not call URLSpan's own
                // drawing, which would apply the link color and turn the underline on.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }
    }
}
