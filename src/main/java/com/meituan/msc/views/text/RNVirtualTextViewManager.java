package com.meituan.msc.views.text;

import com.meituan.msc.mmpviews.text.MPVirtualTextViewManager;

/**
 * A "Text" nested in another RN "Text": a styled span of its parent, without a view of its own.
 */
public class RNVirtualTextViewManager extends MPVirtualTextViewManager {
    public static final String REACT_CLASS = "RCTVirtualText";

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
