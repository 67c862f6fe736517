package com.meituan.msc.mmpviews.shell;

/**
 * A view whose background, border, clipping and transform are drawn by a {@link ViewStyleHelper}.
 */
public interface ViewStyleHelperHost {
    ViewStyleHelper getDelegate();
}
