package com.meituan.msc.views.text;

import com.meituan.msc.mmpviews.text.MPRawTextManager;

/**
 * The raw string inside an RN "Text"; it has no view of its own.
 */
public class RNRawTextManager extends MPRawTextManager {
    public static final String REACT_CLASS = "RCTRawText";

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
