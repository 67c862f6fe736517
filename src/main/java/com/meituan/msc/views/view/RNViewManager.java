package com.meituan.msc.views.view;

import com.meituan.msc.mmpviews.view.MPViewManager;

/**
 * The React Native "View" of a page drawn by the RN renderer: the same container view as the
 * mini-program view, under the RN component name.
 */
public class RNViewManager extends MPViewManager {
    public static final String REACT_CLASS = "RCTView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
