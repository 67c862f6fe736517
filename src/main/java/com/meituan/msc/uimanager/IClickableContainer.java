package com.meituan.msc.uimanager;

/**
 * A view that takes a tap as a whole (a button, a navigator): touches on its children count as
 * touches on it.
 */
public interface IClickableContainer {
}
