package com.meituan.msc.views.text;

import com.meituan.msc.mmpviews.text.MPTextViewManager;

/**
 * The React Native "Text": laid out and drawn like the mini-program text, under the RN name.
 */
public class RNTextViewManager extends MPTextViewManager {
    public static final String REACT_CLASS = "RCTText";

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
