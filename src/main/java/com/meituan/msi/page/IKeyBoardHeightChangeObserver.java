package com.meituan.msi.page;

/**
 * Told when the soft keyboard of the page shows, hides or changes height (px, 0 when hidden).
 */
public interface IKeyBoardHeightChangeObserver {
    void onKeyBoardHeightChange(int height);
}
