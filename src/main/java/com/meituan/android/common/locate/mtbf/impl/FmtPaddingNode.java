package com.meituan.android.common.locate.mtbf.impl;

import com.meituan.android.common.locate.mtbf.spec.BasePaddingNode;

/**
 * Formats a stack trace onto one line: each frame's leading "\tat " and the line breaks become
 * " | ".
 */
public class FmtPaddingNode extends BasePaddingNode<StringBuilder> {

    @Override
    public void proceed(StringBuilder adaptedPlug) {
        String formatted = adaptedPlug.toString().trim()
                .replaceAll("\\r?\\n\\s*(at\\s+)?", " | ");
        adaptedPlug.setLength(0);
        adaptedPlug.append(formatted);
    }
}
