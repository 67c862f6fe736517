/*
 * Keeps a page's shadow nodes by tag, with a second set marking which tags are roots. Root nodes
 * are registered in both, so getNode finds them like any other node.
 */
package com.meituan.msc.uimanager;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import javax.annotation.Nullable;

/**
 * The shadow nodes of a page by tag, and which of them are roots (one per root view).
 */
public class LayoutContext {

    private final SparseArray<ShadowNode> mTagsToNodes = new SparseArray<>();
    private final SparseBooleanArray mRootTags = new SparseBooleanArray();

    public void addRootNode(ShadowNode node) {
        mTagsToNodes.put(node.getReactTag(), node);
        mRootTags.put(node.getReactTag(), true);
    }

    public void removeRootNode(int tag) {
        mTagsToNodes.remove(tag);
        mRootTags.delete(tag);
    }

    public void addNode(ShadowNode node) {
        mTagsToNodes.put(node.getReactTag(), node);
    }

    public void removeNode(int tag) {
        // Roots must go through removeRootNode so the root set and count stay in step. An unknown
        // tag reads as not a root.
        if (mRootTags.get(tag)) {
            throw new IllegalStateException("Trying to remove root node " + tag + " without using removeRootNode!");
        }
        mTagsToNodes.remove(tag);
    }

    @Nullable
    public ShadowNode getNode(int tag) {
        return mTagsToNodes.get(tag);
    }

    public boolean isRootNode(int tag) {
        return mRootTags.get(tag);
    }

    public int getRootNodeCount() {
        return mRootTags.size();
    }

    /**
     * index runs from 0 to getRootNodeCount() - 1. SparseBooleanArray keeps its keys in ascending
     * order, so roots come back sorted by tag.
     */
    public int getRootTag(int index) {
        return mRootTags.keyAt(index);
    }

    public int size() {
        return mTagsToNodes.size();
    }
}
