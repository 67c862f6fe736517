package com.meituan.msi.page;

/**
 * The soft keyboard of a page as its inputs see it: where the page's keyboard line sits in the
 * window, how high the keyboard is (px, 0 when hidden), and who is told when that height changes.
 */
public interface KeyBoardProvider {

    void addObserver(IKeyBoardHeightChangeObserver observer);

    void removeObserver(IKeyBoardHeightChangeObserver observer);

    /**
     * Writes the window coordinates (x, y) of the page's keyboard line into {@code location}.
     */
    void getLocation(int[] location);

    int getHeight();
}
