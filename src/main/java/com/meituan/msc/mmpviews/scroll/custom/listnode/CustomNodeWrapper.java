/*
 * Bundles a list item's root PerfNode with an integer-keyed PerfNode map.
 */
package com.meituan.msc.mmpviews.scroll.custom.listnode;

import com.meituan.msc.mmpviews.perflist.model.PerfNode;

import java.util.Map;

public class CustomNodeWrapper {
    public PerfNode listNode;
    public Map<Integer, PerfNode> listNodeMap;
}
