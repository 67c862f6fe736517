/*
 * Links web addresses found by the platform's WEB_URL pattern, then every occurrence of each
 * non-empty keyword, on a copy of the input that keeps its spans. A range overlapping any URLSpan
 * already present is skipped, so a keyword inside a found address is not linked again.
 */
package com.sankuai.xm.imui.common.processors;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Patterns;

import java.util.Collections;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * Makes the web addresses of a text, and the keywords set for it, into links drawn in the link
 * colour (or the one set), underlined if asked.
 */
public class LinkProcessor implements TextProcessor {
    /**
     * -1 is only a placeholder; colorSet decides whether color is used, since -1 is itself a valid
     * colour.
     */
    private int color = -1;
    private boolean colorSet = false;
    private boolean underline = false;
    private Set<String> linkKeywords = Collections.emptySet();

    public void setColor(int color) {
        this.color = color;
        this.colorSet = true;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public void setLinkKeywords(Set<String> linkKeywords) {
        // null becomes the empty set so process can loop without a check.
        this.linkKeywords = linkKeywords == null ? Collections.<String>emptySet() : linkKeywords;
    }

    @Override
    public CharSequence process(CharSequence text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        Matcher matcher = Patterns.WEB_URL.matcher(ssb);
        while (matcher.find()) {
            link(ssb, matcher.group(), matcher.start(), matcher.end());
        }
        for (String keyword : linkKeywords) {
            if (TextUtils.isEmpty(keyword)) {
                continue;
            }
            int start = TextUtils.indexOf(ssb, keyword);
            while (start >= 0) {
                link(ssb, keyword, start, start + keyword.length());
                // The next search starts after the match, so overlapping hits link once: keyword
                // "aa" in "aaa" links 0 to 2, then finds nothing from 2.
                start = TextUtils.indexOf(ssb, keyword, start + keyword.length());
            }
        }
        return ssb;
    }

    private void link(SpannableStringBuilder ssb, String url, int start, int end) {
        if (ssb.getSpans(start, end, URLSpan.class).length > 0) {
            return;
        }
        ssb.setSpan(new LinkSpan(url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    class LinkSpan extends URLSpan {
        LinkSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The fields are read at draw time, so setter calls made after process change existing
            // links on their next redraw.
            ds.setColor(colorSet ? color : ds.linkColor);
            ds.setUnderlineText(underline);
        }
    }
}
