/*
 * Finds shadow nodes under a root that match a small subset of CSS selector syntax. The subset
 * covers comma-separated selector lists, space-separated descendant steps, "#id" steps, ".class"
 * steps (including compound classes such as ".a.b"), and a ">>>" token that is skipped between
 * steps. parse turns any exception into a warning and an empty set. matchPath picks a matcher for
 * the current step and calls matchNode, which tests the root and each child and recurses back into
 * matchPath to advance or retry the step deeper. Results are LinkedHashSets, so discovery order is
 * kept and duplicates collapse, and findFirst stops at the first complete match.
 */
package com.meituan.msc.viewkit;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.msc.mmpviews.scroll.MPScrollShadowNode;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.ShadowNode;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * parse and match css selector
 */
public class CssSelectorParser {

    public static Set<ShadowNode> parse(ShadowNode root, String selector, boolean findFirst) {
        try {
            return parseSelectorList(root, selector, findFirst);
        } catch (Exception e) {
            MSCLogger.warn("[CssSelectorParser]", String.format("fail to parse selector, err[%s]", e));
        }
        return new LinkedHashSet<>();
    }

    private static Set<ShadowNode> parseSelectorList(ShadowNode root, String selector, boolean findFirst) {
        Set<ShadowNode> result = new LinkedHashSet<>();

        if (root == null || TextUtils.isEmpty(selector)) {
            return result;
        }

        // Each comma-separated part is matched separately against the same root; for example, "#a,
        // .b" collects nodes matching either part, in the order they are found.
        String[] selectors = selector.split(",");
        for (String s : selectors) {
            s = s.trim();
            if (s.isEmpty()) {
                continue;
            }
            Set<ShadowNode> matched = parseSelector(root, s, findFirst);
            result.addAll(matched);

            // With findFirst, later selector parts are not tried once an earlier part has produced
            // a match.
            if (findFirst && !result.isEmpty()) {
                return result;
            }
        }
        return result;
    }

    private static Set<ShadowNode> parseSelector(ShadowNode root, String selector, boolean findFirst) {
        if (root == null || TextUtils.isEmpty(selector)) {
            return new LinkedHashSet<>();
        }

        List<String> path = new ArrayList<>();
        // The selector is split on single spaces, and the trim and empty check drop repeated
        // spaces, so "#a  .b" yields the two steps "#a" and ".b".
        for (String p : selector.split(" ")) {
            p = p.trim();
            if (!TextUtils.isEmpty(p)) {
                path.add(p);
            }
        }
        if (path.isEmpty()) {
            return new LinkedHashSet<>();
        }

        // 允许root节点选择当前节点
        return matchPath(root, root.getParent(), path, 0, findFirst);
    }

    /**
     * match a path
     */
    private static Set<ShadowNode> matchPath(ShadowNode root, @Nullable ShadowNode rootParent,
                                             List<String> path, int pathIdx, boolean findFirst) {
        Set<ShadowNode> result = new LinkedHashSet<>();
        if (root == null || path == null || pathIdx < 0) {
            return result;
        }

        // Once every step has been consumed, the current node is a match; for example, with "#a
        // .b", this happens when index 2 is reached at a node that satisfied ".b".
        if (path.size() <= pathIdx) {
            result.add(root);
            return result;
        }

        // A leading ">>>" yields no match. Elsewhere it is skipped and the next step is matched
        // with the same descendant search, so "#a >>> .b" behaves like "#a .b".
        if (TextUtils.equals(path.get(pathIdx), ">>>")) {
            // path start with >>>
            if (pathIdx == 0) {
                return result;
            }

            // skip >>>
            pathIdx += 1;
        }

        // A trailing ">>>" leaves no step to match, so that path yields nothing.
        if (pathIdx >= path.size()) {
            return result;
        }

        String cssSelector = path.get(pathIdx);
        // A step that starts with neither "#" nor "." (a tag name, for example) falls through and
        // matches nothing.
        if (cssSelector.startsWith("#")) {
            final String id = cssSelector.substring(1);
            result.addAll(matchNode(root, rootParent, path, pathIdx, findFirst, new SelectorMatcher() {
                @Override
                public boolean matches(ShadowNode node) {
                    return node != null && TextUtils.equals(node.getCssId(), id);
                }
            }));
        } else if (cssSelector.startsWith(".")) {
            // Splitting ".a.b" on "." gives ["", "a", "b"]; the empty leading entry is counted as
            // matched, so the node must carry every named class.
            final String[] classNames = cssSelector.split("\\.");
            result.addAll(matchNode(root, rootParent, path, pathIdx, findFirst, new SelectorMatcher() {
                @Override
                public boolean matches(ShadowNode node) {
                    /*
                     * <Something class="border-1px" classPrefix="sc-short-tag_"></Something>
                     * css class name might be changed, we need to match css class correctly
                     */
                    String classValue = node.getCssClass();
                    // The node's class prefix is prepended to each selector class; for example, a
                    // prefix of "p_" with the class value "p_x p_y" matches ".x.y".
                    String classPrefix = node.getClassPrefix();
                    if (TextUtils.isEmpty(classValue)) {
                        return false;
                    }
                    int matched = 0;
                    // Each selector class counts at most once, because the inner loop breaks on
                    // the first equal token.
                    for (int i = 0; i < classNames.length; i++) {
                        if (TextUtils.isEmpty(classNames[i])) {
                            matched++;
                            continue;
                        }
                        for (String s : classValue.split(" ")) {
                            if (TextUtils.equals(s, classPrefix + classNames[i])) {
                                matched++;
                                break;
                            }
                        }
                    }
                    return matched == classNames.length;
                }
            }));
        }

        return result;
    }

    private static Set<ShadowNode> matchNode(ShadowNode root, @Nullable ShadowNode rootParent,
                                             List<String> path, int pathIdx,
                                             boolean findFirst, SelectorMatcher matcher) {
        Set<ShadowNode> result = new LinkedHashSet<>();
        if (root == null || matcher == null) {
            return result;
        }
        // Only the first step may match the root itself. For later steps, the root is the node
        // that matched the previous step, so the next step must match a strict descendant.
        if (pathIdx == 0 && matcher.matches(root)) {
            Set<ShadowNode> matched = matchPath(root, rootParent, path, pathIdx + 1, findFirst);
            result.addAll(matched);

            if (findFirst && !result.isEmpty()) {
                return result;
            }
        }

        // For scroll shadow nodes, the children walked are the items from getItemCount and
        // getItemNode, not the results of getChildCount and getChildAt.
        boolean shouldResolveScrollNode = root instanceof MPScrollShadowNode;
        int count = shouldResolveScrollNode ? ((MPScrollShadowNode) root).getItemCount() : root.getChildCount();
        for (int i = 0; i < count; i++) {
            ShadowNode child;
            if (shouldResolveScrollNode) {
                child = ((MPScrollShadowNode) root).getItemNode(i);
            } else {
                child = root.getChildAt(i);
            }
            // A child that matches the current step continues with the next step, with that child
            // as the new root.
            if (matcher.matches(child)) {
                Set<ShadowNode> matched = matchPath(child, root, path, pathIdx + 1, findFirst);
                result.addAll(matched);

                if (findFirst && !result.isEmpty()) {
                    return result;
                }
            }
            // The same step is also retried inside the child, so deeper descendants can match. At
            // step 0, this retests the child itself, and the set absorbs the duplicate. With
            // findFirst, this retry runs only while nothing has been found.
            if (result.isEmpty() || !findFirst) {
                Set<ShadowNode> matched = matchPath(child, root, path, pathIdx, findFirst);
                result.addAll(matched);

                if (findFirst && !result.isEmpty()) {
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * Tests one node against a single selector step; matchNode calls it for the root and for each
     * child.
     */
    private interface SelectorMatcher {

        boolean matches(ShadowNode node);
    }
}
