package com.meituan.msc.mmpviews.perflist.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data of a perf list: one layout a item, in list order.
 */
public class PerfListData {

    /**
     * The node tree of one list item: its root and every node of the tree indexed by view id.
     */
    public static class PerfListLayout {
        public PerfNode root;
        public Map<Integer, PerfNode> nodes;

        public PerfListLayout(PerfNode root) {
            this.root = root;
            this.nodes = new HashMap<>();
            if (root != null) {
                index(root);
            }
        }

        private void index(PerfNode node) {
            nodes.put(node.viewId, node);
            if (node.children == null) {
                return;
            }
            for (PerfNode child : node.children) {
                index(child);
            }
        }
    }

    private final List<PerfListLayout> items = new ArrayList<>();

    public int size() {
        return items.size();
    }

    public PerfListLayout getLayout(int index) {
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    public void setItems(List<PerfListLayout> layouts) {
        items.clear();
        items.addAll(layouts);
    }
}
