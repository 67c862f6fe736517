package com.meituan.android.common.locate.mtbf.impl;

import com.meituan.android.common.locate.mtbf.spec.BasePaddingNode;

/**
 * Takes out of a trace what separates the crash store's records: the record separator (0x0B)
 * and other control characters but line breaks and tabs.
 */
public class ContentFilterNode extends BasePaddingNode<StringBuilder> {

    @Override
    public void proceed(StringBuilder adaptedPlug) {
        for (int i = adaptedPlug.length() - 1; i >= 0; i--) {
            char c = adaptedPlug.charAt(i);
            if (Character.isISOControl(c) && c != '\n' && c != '\t') {
                adaptedPlug.deleteCharAt(i);
            }
        }
    }
}
