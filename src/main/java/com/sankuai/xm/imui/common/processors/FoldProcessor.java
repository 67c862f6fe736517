/*
 * Shortens texts longer than 200 characters. The tail after the fold point is replaced with a
 * localized fold label carrying an UnfoldSpan, whose URL is that label text. The fold point is
 * moved past any character span that straddles it, so styled runs are not cut. matchesUnfoldUrl
 * lets a click handler check whether a clicked URL belongs to one of these spans.
 */
package com.sankuai.xm.imui.common.processors;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.URLSpan;

import com.sankuai.xm.imui.R;

public class FoldProcessor implements TextProcessor {
    private Context context;
    /**
     * -1 means UnfoldSpan uses the paint's link color.
     */
    private int color = -1;
    private boolean underline = false;

    public FoldProcessor(int color, boolean underline, Context context) {
        this.color = color;
        this.underline = underline;
        this.context = context;
    }

    @Override
    public CharSequence process(CharSequence text) {
        // Null and texts of up to 200 characters pass through unchanged.
        if (text == null || text.length() <= 200) {
            return text;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        int index = 200;
        CharacterStyle[] spans = ssb.getSpans(0, ssb.length(), CharacterStyle.class);
        if (spans != null && spans.length > 0) {
            // 折叠位置落在某个span内部时，移到该span之后
            for (CharacterStyle span : spans) {
                // Spans are checked in one pass, in the order getSpans returns them. For a span
                // from 190 to 210 the index becomes 211, one past its end.
                if (ssb.getSpanStart(span) < index && ssb.getSpanEnd(span) > index) {
                    index = ssb.getSpanEnd(span) + 1;
                }
            }
        }
        // If moving past a span reaches the end, nothing is left to fold, and the original text is
        // returned.
        if (index >= ssb.length()) {
            return text;
        }

        // The number passed to the label is length - index + 1; for 250 characters folded at 200
        // it is 51.
        String foldText = context.getString(R.string.xm_sdk_msg_fold_text, ssb.length() - index + 1);
        UnfoldSpan span = new UnfoldSpan(foldText, color, underline);
        // The tail is replaced first, so the span then runs from index to the new end and covers
        // exactly the label.
        ssb.replace(index, ssb.length(), foldText);
        ssb.setSpan(span, index, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * True if any UnfoldSpan in text has a URL equal to url. TextUtils.equals treats two nulls as
     * equal.
     */
    public static boolean matchesUnfoldUrl(CharSequence url, CharSequence text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        UnfoldSpan[] spans = ssb.getSpans(0, ssb.length(), UnfoldSpan.class);
        if (spans == null || spans.length <= 0) {
            return false;
        }
        for (UnfoldSpan span : spans) {
            if (span == null || !TextUtils.equals(span.getURL(), url)) {
                continue;
            }
            return true;
        }
        return false;
    }

    class UnfoldSpan extends URLSpan {
        private int color;
        private boolean underline;

        UnfoldSpan(String url, int color, boolean underline) {
            super(url);
            this.color = color;
            this.underline = underline;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Matches the -1 default that the processor stores.
            if (color == -1) {
                ds.setColor(ds.linkColor);
            } else {
                ds.setColor(color);
            }
            ds.setUnderlineText(underline);
        }
    }
}
