package com.meituan.msc.views.scroll;

import com.meituan.msc.views.view.RNViewManager;

/**
 * The content container of an RN horizontal "ScrollView": a plain container that holds the
 * scrolled children.
 */
public class RNHorizontalScrollContainerViewManager extends RNViewManager {
    public static final String REACT_CLASS = "AndroidHorizontalScrollContentView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
