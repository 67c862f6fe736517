/*
 * Holds two LayoutProvider references, fixed at construction and exposed unchanged through their
 * two getters.
 */
package com.meituan.msc.mmpviews.shell;

import com.meituan.msc.uimanager.LayoutProvider;

public class ShellPair {
    private final LayoutProvider first;
    private final LayoutProvider second;
    public ShellPair(LayoutProvider first, LayoutProvider second) {
        this.first = first;
        this.second = second;
    }

    public LayoutProvider getFirst() {
        return first;
    }

    public LayoutProvider getSecond() {
        return second;
    }
}
