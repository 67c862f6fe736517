/*
 * Matches a selector against the node layout of one PerfListView item and maps the matches to
 * native views or shadow nodes. A selector starting with "#" is compared with a node's "id" value;
 * any other selector is compared with its "class" value. The value is read from props first and
 * from attributes second, and collectMatches does this for both findNativeViews and
 * findLayoutNodes. findShadowNode indexes a PerfNode tree into PathNode entries keyed by view id
 * and climbs to the nearest node that already has a shadow node. From there it either searches
 * that subtree for an MSCImage with the target's id or replays the recorded tag names and child
 * positions downward.
 */
package com.meituan.msc.mmpviews.perflist.finder;

import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;

import com.meituan.msc.mmpviews.perflist.model.PerfListData.PerfListLayout;
import com.meituan.msc.mmpviews.perflist.model.PerfNode;
import com.meituan.msc.mmpviews.perflist.view.PerfListView;
import com.meituan.msc.resource.R.SlotNames;
import com.meituan.msc.uimanager.NativeViewHierarchyManager;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.UIImplementation;
import com.meituan.msc.uimanager.perflist.BatchingOperationQueue;
import com.meituan.msc.uimanager.perflist.PerfListHierarchyManager;
import com.meituan.msc.uimanager.list.ShadowNodeRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class NodeFinder {
    public static Pair<NativeViewHierarchyManager, JSONArray> findNativeViews(PerfListView listView, int index, String selector) {
        return findNativeViews(listView, index, selector, false);
    }

    /**
     * Returns the hierarchy manager that owns the item's views together with the view ids of
     * matching nodes, or null when nothing usable is found; the array may be empty when the item
     * exists but no node matches.
     */
    public static Pair<NativeViewHierarchyManager, JSONArray> findNativeViews(PerfListView listView, int index, String selector, boolean findUnderlyingTree) {
        if (listView == null) {
            return null;
        }
        if (TextUtils.isEmpty(selector)) {
            return null;
        }
        // 检查是否是 id 选择器（带 #）
        boolean isIdSelector = selector.startsWith("#");
        // "#title" gives key "id" and value "title"; "card" gives key "class" and value "card".
        String clsName = isIdSelector ? "id" : "class";


        if (isIdSelector) {
            selector = selector.replace("#", "");
        }

        // 遍历所有子 View，尝试找到 index 位置的 Item
        for (int i = 0; i < listView.getChildCount(); i++) {
            ViewGroup childView = (ViewGroup) listView.getChildAt(i);
            //当前根据 childView 下标判断 position 是否有效，是否需要根据 childView 的 tag 等相关属性获取 position？
            if (listView.getLayoutManager().getPosition(childView) != index) continue;
            if (!(childView.getTag(SlotNames.native_item_tag) instanceof PerfListView.ItemTag)) continue;

            PerfListView.ItemTag tag = (PerfListView.ItemTag) childView.getTag(SlotNames.native_item_tag);
            // An ItemTag missing its layout, context or operation queue ends the search with null
            // right away, without trying the fallback below.
            if (tag == null || tag.layout == null || tag.context == null || tag.context.getOperationQueue() == null) {
                return null;
            }

            // Each attached item has its own hierarchy manager in the batching queue, looked up by
            // the item view's hashCode.
            NativeViewHierarchyManager nvhm = ((BatchingOperationQueue) tag.context.getOperationQueue()).getManager(childView.hashCode());
            if (!(nvhm instanceof PerfListHierarchyManager)) {
                return null;
            }

            //根据参数 selector 获取 viewIds
            JSONArray viewIds = collectMatches(tag.layout, selector, clsName);
            return new Pair<>(nvhm, viewIds);
        }

        // 如果没找到，尝试从 index 这个位置查找 View，
        if (findUnderlyingTree) {
            // Reached when no attached child sits at index; the item's own UIImplementation and
            // layout are used instead.
            UIImplementation uiMgr = listView.getItemUIImplementation(index);
            if (uiMgr == null
                    || uiMgr.getOperationQueue() == null
                    || uiMgr.getOperationQueue().getNativeViewHierarchyManager() == null) {
                return null;
            }
            JSONArray viewIds = collectMatches(listView.getItemLayout(index), selector, clsName);
            // Null here means the item layout or its node map is missing; an empty array still
            // yields a pair.
            if (viewIds == null) return null;
            return new Pair<>(uiMgr.getOperationQueue().getNativeViewHierarchyManager(), viewIds);
        }

        return null;
    }

    /**
     * Compares selector with each node's value under clsName by exact string equality, so a class
     * list such as "a b" does not match "a". optString gives an empty string for a missing key,
     * which falls through to attributes. Returns null only when the layout or its node map is
     * null.
     */
    private static JSONArray collectMatches(PerfListLayout layout, String selector, String clsName) {
        if (layout == null || layout.nodes == null) return null;
        JSONArray viewIds = new JSONArray();
        for (Map.Entry<Integer, PerfNode> entry : layout.nodes.entrySet()) {
            PerfNode node = entry.getValue();
            String id = node.props == null ? null : node.props.optString(clsName);
            if (TextUtils.isEmpty(id)) {
                id = node.attributes == null ? null : node.attributes.optString(clsName);
            }
            if (selector.equals(id)) {
                viewIds.put(node.viewId);
            }
        }
        return viewIds;
    }

    /**
     * Uses the same selector handling as findNativeViews but returns the item layout itself with
     * the matching view ids, and it also needs a root node as well as the node map.
     */
    public static Pair<PerfListLayout, JSONArray> findLayoutNodes(PerfListView listView, int index, String selector) {
        if (listView == null) {
            return null;
        }
        if (TextUtils.isEmpty(selector)) {
            return null;
        }
        // 检查是否是 id 选择器（带 #）
        boolean isIdSelector = selector.startsWith("#");
        String clsName = isIdSelector ? "id" : "class";
        if (isIdSelector) {
            selector = selector.replace("#", "");
        }

        PerfListLayout layout = listView.getItemLayout(index);
        if (layout == null || layout.root == null
                || layout.nodes == null) {
            return null;
        }

        JSONArray viewIds = collectMatches(layout, selector, clsName);
        return new Pair<>(layout, viewIds);
    }

    /**
     * 根据 PerfNode 递归查找 ShadowNode
     *
     * @param root 当前选择器 node 的根节点
     * @return ShadowNode
     */
    public static ShadowNode findShadowNode(ShadowNodeRegistry shadowNodeRegistry, PerfNode root, int ancestorNodeViewId) {
        return findShadowNode(shadowNodeRegistry, root, ancestorNodeViewId, false);
    }

    /**
     * The registry is asked first for a shadow node with the given id, and in that case root only
     * has to be non-null. Otherwise the registry is cast to UIImplementation and the tree search
     * runs.
     */
    public static ShadowNode findShadowNode(ShadowNodeRegistry shadowNodeRegistry, PerfNode root, int ancestorNodeViewId, boolean findUnderlyingTree) {
        if (shadowNodeRegistry == null || root == null) {
            return null;
        }
        ShadowNode candidate = shadowNodeRegistry.resolveShadowNode(ancestorNodeViewId); //先从 shadowNodeRegistry 获取，降级 UIImplementation
        if (candidate == null) {
            // 若从 shadowNodeRegistry 获取失败，尝试从 UIImplementation 获取
            candidate = findShadowNode((UIImplementation) shadowNodeRegistry, root, ancestorNodeViewId, findUnderlyingTree);
        }
        return candidate;
    }

    /**
     * ancestorViewId is the view id of the target node inside root's tree; a target absent from
     * that tree gives null.
     */
    public static ShadowNode findShadowNode(UIImplementation uiImplementation, PerfNode root, int ancestorViewId, boolean findUnderlyingTree) {
        if (root == null) {
            return null;
        }
        Map<Integer, PathNode> indexedTotalNodes = new HashMap<>();
        // The root is stored with parent id -1 and position 0 because indexNodes records only
        // descendants.
        PathNode rootNode = new PathNode(root, root.viewId, -1, 0);
        indexedTotalNodes.put(root.viewId, rootNode);
        indexNodes(root, indexedTotalNodes);

        // 向上查找已创建 ShadowNode 的最近节点
        ShadowNode ancestorShadowNode = findAncestorNode(uiImplementation, indexedTotalNodes, ancestorViewId);
        if (ancestorShadowNode == null) return null;

        // 先尝试使用 image 的 id 定位
        PerfNode targetNode = indexedTotalNodes.get(ancestorViewId).node;
        String id;
        // When props contain "id", their value wins even if it is empty; attributes are then not
        // consulted and the image search is skipped.
        if (targetNode.props != null && targetNode.props.has("id")) {
            id = targetNode.props.optString("id");
        } else {
            id = targetNode.attributes == null ? null : targetNode.attributes.optString("id");
        }
        ShadowNode foundNode = null;
        if (!TextUtils.isEmpty(id)) {
            foundNode = findImageById(ancestorShadowNode, id);
        }
        // 使用 image 的 id 定位失败，再走 find 路径去查找
        if (foundNode == null) foundNode = resolvePath(uiImplementation, ancestorShadowNode, indexedTotalNodes, ancestorViewId, findUnderlyingTree);
        return foundNode;
    }

    /**
     * 获取祖先ShadowNode
     */
    private static ShadowNode findAncestorNode(UIImplementation uiImplementation, Map<Integer, PathNode> indexedTotalNodes, int ancestorViewId) {
        PathNode ancestorNode = indexedTotalNodes.get(ancestorViewId);
        if (ancestorNode == null) {
            return null;
        }
        PathNode foundAncestor = ancestorNode;
        // Climbs parent links from the target until a node with a resolvable shadow node is found;
        // the root's parent id -1 normally has no entry, so the walk stops after the root.
        while (foundAncestor != null && uiImplementation.resolveShadowNode(foundAncestor.nodeId) == null) {
            foundAncestor = indexedTotalNodes.get(foundAncestor.parentId);
        }
        if (foundAncestor != null && uiImplementation.resolveShadowNode(foundAncestor.nodeId) != null) {
            return uiImplementation.resolveShadowNode(foundAncestor.node.viewId);
        }
        return null;
    }

    /**
     * 根据选择器路径规则，获取精确的ShadowNode
     */
    private static ShadowNode resolvePath(UIImplementation uiImplementation, ShadowNode ancestorShadowNode, Map<Integer, PathNode> indexedTotalNodes, int targetViewId, boolean findUnderlyingTree) {
        // Collects (tagName, childIndex) steps from the target up to, but not including, the
        // ancestor, inserting at the front so they read top-down. Example: target 12 is child 2 of
        // node 10, node 10 is child 0 of ancestor 5, giving [(tag of 10, 0), (tag of 12, 2)]. If
        // the target itself has a shadow node, the path is empty and the ancestor is returned.
        List<Pair<String, Integer>> path = new ArrayList<>();
        PathNode targetNode = indexedTotalNodes.get(targetViewId);
        if (targetNode == null) return null;
        while (targetNode != null && targetNode.nodeId != ancestorShadowNode.getViewId()) {
            path.add(0, new Pair<>(targetNode.node.tagName, targetNode.childIndex));
            targetNode = indexedTotalNodes.get(targetNode.parentId);
        }
        ShadowNode node = ancestorShadowNode;
        for (Pair<String, Integer> step : path) {
            int index = step.second;
            // With findUnderlyingTree the children come from getChildren with the
            // UIImplementation's child context, otherwise from getChildAt. Either way, an
            // out-of-range position or a class name that differs from the recorded tag name stops
            // the walk with null.
            if (findUnderlyingTree) {
                List<ShadowNode> children = node.getChildren(uiImplementation.getChildContext());
                if (children == null || index < 0 || index >= children.size()) return null;
                node = children.get(index);
                if (step.first == null || !step.first.equals(node.getViewClassName())) return null;
            } else {
                //todo 这里的 index 是 indexInParent 还是 indexInChildren 要确认一下
                if (index < 0 || index >= node.getChildCount()) return null;
                node = node.getChildAt(index);
                if (step.first == null || !step.first.equals(node.getViewClassName())) return null;
            }
        }
        return node;
    }

    /**
     * Pre-order depth-first search: a matching node is returned before its children are visited,
     * and children are tried in order, so the first match wins.
     */
    private static ShadowNode findImageById(ShadowNode node, String id) {
        if (matchesImageId(node, id)) {
            return node;
        }
        if (node.getChildCount() > 0) {
            for (int i = 0; i < node.getChildCount(); i++) {
                ShadowNode found = findImageById(node.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean matchesImageId(ShadowNode node, String id) {
        boolean result = false;
        // Only nodes whose view class name is "MSCImage" can match, and an empty id attribute
        // never matches.
        if ("MSCImage".equals(node.getViewClassName())) {
            // 查找图片的 id
            result = !TextUtils.isEmpty(node.getIdAttribute())
                    && node.getIdAttribute().equals(id);
        }
        return result;
    }


    /**
     * Records every descendant of node, keyed by view id, with its parent's view id and its
     * position in the parent's children list; the node passed in is not recorded itself. A
     * repeated view id keeps the entry visited last.
     */
    public static void indexNodes(PerfNode node, Map<Integer, PathNode> path) {
        if (node.children == null || node.children.size() == 0) {
            return;
        }
        for (int i = 0; i < node.children.size(); i++) {
            PerfNode child = node.children.get(i);
            PathNode childNode = new PathNode(child, child.viewId, node.viewId, i);
            path.put(child.viewId, childNode);
            indexNodes(child, path);
        }
    }

    /**
     * 选取数组中的最值
     *
     * @param ids 候选值列表
     * @param max true 取最大值，否则取最小值
     * @return 选中的值，数组为空时返回 -1
     */
    public static int selectExtreme(int[] ids, boolean max) {
        if (ids == null || ids.length == 0) {
            return -1;
        }
        if (ids.length == 1) {
            return ids[0];
        }
        // Example: {3, 7, 1} gives 7 when max is true and 1 otherwise.
        int selected = ids[0];
        for (int i = 1; i < ids.length; i++) {
            if (max) {
                if (ids[i] > selected) {
                    selected = ids[i];
                }
            } else {
                if (ids[i] < selected) {
                    selected = ids[i];
                }
            }
        }
        return selected;
    }


    /**
     * One entry of the index built by findShadowNode: the node, its view id, its parent's view id
     * (-1 for the root) and its position among the parent's children.
     */
    public static class PathNode {
        public int nodeId;
        public PerfNode node;
        public int parentId;
        public int childIndex;

        public PathNode(PerfNode node, int nodeId, int parentId, int childIndex) {
            this.nodeId = nodeId;
            this.node = node;
            this.parentId = parentId;
            this.childIndex = childIndex;
        }
    }

}
