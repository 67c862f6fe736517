package com.meituan.android.common.locate.mtbf.impl;

import com.meituan.android.common.locate.mtbf.spec.BasePaddingNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain of padding nodes run one after another, in the order appended, on the same object.
 */
public class ChainNode<T> extends BasePaddingNode<T> {

    private final List<BasePaddingNode<T>> nodes = new ArrayList<>();

    public ChainNode<T> append(BasePaddingNode<T> node) {
        if (node != null) {
            nodes.add(node);
        }
        return this;
    }

    public void execute(T adaptedPlug) {
        proceed(adaptedPlug);
    }

    @Override
    public void proceed(T adaptedPlug) {
        for (BasePaddingNode<T> node : nodes) {
            node.proceed(adaptedPlug);
        }
    }
}
