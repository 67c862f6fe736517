package com.meituan.android.common.locate.mtbf.impl;

import com.meituan.android.common.locate.mtbf.spec.BasePaddingNode;

/**
 * Cuts a trace to at most the given number of characters.
 */
public class RestrictTraceLength extends BasePaddingNode<StringBuilder> {

    private final int maxLength;

    public RestrictTraceLength(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void proceed(StringBuilder adaptedPlug) {
        if (adaptedPlug.length() > maxLength) {
            adaptedPlug.setLength(maxLength);
        }
    }
}
