/*
 * A set of int view tags backed by a SparseBooleanArray: a member is a key mapped to true.
 * get(index) reads keys in ascending order for index 0 to size() - 1, so a loop over size() visits
 * each tag once.
 */
package com.meituan.msc.uimanager;

import android.util.SparseBooleanArray;

/**
 * A set of view tags, e.g. the views a layout pass changed.
 */
public class TagSet {

    private final SparseBooleanArray mTags = new SparseBooleanArray();

    public void add(int tag) {
        mTags.put(tag, true);
    }

    public void addAll(TagSet other) {
        for (int i = 0; i < other.mTags.size(); i++) {
            mTags.put(other.mTags.keyAt(i), true);
        }
    }

    public boolean contains(int tag) {
        // An absent tag reads as false, so a tag that was never added or was removed is not
        // contained.
        return mTags.get(tag);
    }

    public void remove(int tag) {
        mTags.delete(tag);
    }

    public int size() {
        return mTags.size();
    }

    public boolean isEmpty() {
        return mTags.size() == 0;
    }

    public int get(int index) {
        return mTags.keyAt(index);
    }

    public void clear() {
        mTags.clear();
    }
}
