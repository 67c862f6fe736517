/*
 * Describes a node a label tap can target: enabled state, element id and react tag.
 */
package com.meituan.msc.mmpviews.label;

/**
 * label可作用的目标node
 */
public interface LabelNode {

    /**
     * 是否可点击
     *
     * @return true可点击
     */
    boolean isEnabled();

    String getElementId();

    int getReactTag();
}
