package com.sankuai.xm.imui.common.view;

import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * An @-mention in a message text ("@name "): keeps the shown text and the mentioned user's data
 * (uid, name), drawn in its colour when one is set.
 */
public class MentionSpan extends ForegroundColorSpan {
    private final String text;
    private final Map<String, String> extras = new HashMap<>();
    private int color;

    public MentionSpan(String text) {
        super(0);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    public String getExtra(String key) {
        return extras.get(key);
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (color != 0) {
            ds.setColor(color);
        }
    }
}
