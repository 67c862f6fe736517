package com.meituan.msi.view;

/**
 * An overlay that can be moved vertically, queried and dismissed.
 */
public interface Overlay2 {
    void setOffset(int y);


    boolean isVisible();

    void dismiss();
}
