package com.meituan.msc.uimanager;

/**
 * A child (by tag) and the index it goes to in its parent.
 */
public class ChildViewRef {
    public final int tag;
    public final int index;

    public ChildViewRef(int tag, int index) {
        this.tag = tag;
        this.index = index;
    }

    @Override
    public String toString() {
        return "[" + index + ", " + tag + "]";
    }
}
