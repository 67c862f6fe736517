package com.meituan.msc.mmpviews.shell;

/**
 * A view whose box style props are set on the {@link ViewStyleHelper} it draws itself with.
 */
public interface PropSetter {

    ViewStyleHelper getDelegate();
}
