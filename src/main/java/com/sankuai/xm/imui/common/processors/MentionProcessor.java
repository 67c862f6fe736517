/*
 * Converts mention markup of the form @[uid|name] followed by a space into MentionSpan runs that
 * show "@name " and carry uid and name as extras. serialize turns such spans back into the markup.
 * process scans left to right with indexOf and replaces each accepted tag in place.
 */
package com.sankuai.xm.imui.common.processors;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.sankuai.xm.imui.common.view.MentionSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @说处理
 */
public class MentionProcessor implements TextProcessor {
    private static final Pattern mentionPattern = Pattern.compile("");
    /**
     * Applied to spans only when positive; 0 leaves the span's own color.
     */
    private int color = 0;

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public CharSequence process(final CharSequence text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        int start = 0;
        int end = 0;
        do {
            // Finds the next tag opener from start; the scan ends when none is left.
            start = TextUtils.indexOf(ssb, "@[", start);
            if (start < 0) {
                break;
            }
            // A continue inside this do-while jumps to the loop condition. So when no "] "
            // follows, end is -1 and the scan stops.
            end = TextUtils.indexOf(ssb, "] ", start);
            if (end <= start) {
                continue;
            }
            // 按照已经约定的规则去对@xxx的格式做匹配
            String displayName = TextUtils.substring(ssb, start, end + "] ".length());
            Matcher matcher = mentionPattern.matcher(displayName);
            if (!matcher.find()) {
                // A rejected tag resumes the search from its closing bracket.
                start = end;
                continue;
            }

            // The uid is the text between "@[" and the first '|' before "] ". The name runs from
            // after that '|' up to "]". For "@[42|Ann] " the uid is 42 and the name is Ann.
            int cursor = TextUtils.indexOf(ssb, '|', start + "@[".length(), end);
            String uid = TextUtils.substring(ssb, start + "@[".length(), cursor);
            String name = TextUtils.substring(ssb, cursor + 1, end);
            displayName = "@" + name + " ";
            MentionSpan span = new MentionSpan(displayName);
            span.putExtra("uid", uid);
            span.putExtra("name", name);
            if (color > 0) {
                span.setColor(color);
            }
            // Replaces the whole tag, trailing space included, then spans the shorter display
            // text: "@[42|Ann] " becomes "@Ann ", a 5-character span. The next search begins at
            // the same start, which now holds the display text.
            ssb.replace(start, end + "] ".length(), displayName);
            ssb.setSpan(span, start, start + displayName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } while (start >= 0 && end > start);

        return ssb;
    }

    public CharSequence withUid(final CharSequence text, long uid) {
        return process("" + uid + "" + text + "");
    }

    /**
     * Joins the ids as (1,2,3) before passing the combined string to process. Null or empty ids
     * return the text unchanged.
     */
    public CharSequence withUids(final CharSequence text, long[] uids) {
        if (uids == null || uids.length < 1) {
            return text;
        }

        StringBuilder uidsBuilder = new StringBuilder("(");
        for (long uid : uids) {
            uidsBuilder.append(uid).append(",");
        }
        uidsBuilder.deleteCharAt(uidsBuilder.length() - 1).append(")");

        return process("" + uidsBuilder + "" + text + "");
    }

    public CharSequence serialize(Editable text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        MentionSpan[] spans = ssb.getSpans(0, ssb.length(), MentionSpan.class);
        if (spans == null) {
            return ssb;
        }
        for (MentionSpan span : spans) {
            if (span == null) {
                continue;
            }
            int start = ssb.getSpanStart(span);
            int end = ssb.getSpanEnd(span);
            // Skips spans that are detached or have inverted bounds.
            if (start < 0 || end < 0 || start > end) {
                continue;
            }
            String name = span.getText().substring(1, span.getText().length() - 1);
            String outMessage = "@[" + span.getExtra("uid") + "|" + name + "] ";
            ssb.replace(start, end, outMessage);
        }
        return ssb;
    }
}
