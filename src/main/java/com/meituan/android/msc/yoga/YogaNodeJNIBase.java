package com.meituan.android.msc.yoga;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Keeps the node tree on the Java side: the children list and the parent link, which the engine
 * node underneath mirrors.
 */
public abstract class YogaNodeJNIBase extends YogaNodeBase {

    @Nullable
    protected YogaNodeJNIBase parent;

    @Nullable
    protected List<YogaNodeJNIBase> children;

    @Override
    public int getChildCount() {
        return children == null ? 0 : children.size();
    }

    @Override
    public YogaNodeJNIBase getChildAt(int index) {
        if (children == null) {
            throw new IllegalStateException("YogaNode does not have children");
        }
        return children.get(index);
    }

    @Override
    @Nullable
    public YogaNodeJNIBase getParent() {
        return parent;
    }

    @Override
    public int indexOf(YogaNodeBase child) {
        return children == null ? -1 : children.indexOf(child);
    }

    @Override
    public abstract YogaNodeJNIBase removeChildAt(int index);
}
