/*
 * Static helpers for the list component: a synchronized countdown generator of positive ids, a
 * content hash for shadow nodes built from their module-name tree, and null-tolerant equality. The
 * id counter is the only shared state, and nextId and currentId both lock on the class to use it.
 */
package com.meituan.android.mrn.component.list.common;

import android.support.v7.widget.RecyclerView;

import com.meituan.android.mrn.component.list.node.HashedShadowNode;
import com.meituan.android.mrn.component.list.node.ShadowNode;

import java.util.ArrayList;
import java.util.Iterator;

public class ListUtils {

    private static RecyclerView.RecycledViewPool sharedViewPool;

    /**
     * Starts at the top of the int range; ids are handed out downward from here.
     */
    private static int idCounter = Integer.MAX_VALUE;

    // Counts down, skipping ids where id % 10 == 1, and wraps around to Integer.MAX_VALUE.
    public static synchronized int nextId() {
        // Example: from 12 the counter drops to 11, which ends in 1, so 10 is returned. From 2 it
        // drops to 1 and then 0, which resets it, so Integer.MAX_VALUE is returned.
        idCounter--;
        if (idCounter % 10 == 1) {
            idCounter--;
        }
        if (idCounter <= 0) {
            idCounter = Integer.MAX_VALUE;
        }
        return idCounter;
    }

    /**
     * Nodes with the same module names arranged the same way hash alike, whatever their other
     * content. The hash is stored on the node as well as returned.
     */
    public static int computeAndStoreHash(HashedShadowNode node) {
        int hashCode = describeNode(node).hashCode();
        node.setContentHash(hashCode);
        return hashCode;
    }

    /**
     * Example: a node A with one child B that has no children becomes {moduleName:A,
     * children:[{moduleName:B, children:[]}]}.
     */
    private static String describeNode(ShadowNode node) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{").append("moduleName:")
                .append(node.getModuleName()).append(", children:")
                .append(describeChildren(node.getChildren())).append('}');
        return buffer.toString();
    }

    // RCTRawText children are left out of the description.
    private static String describeChildren(ArrayList<ShadowNode> children) {
        // Walks the iterator by hand so that a comma and space go between described children, and
        // the closing bracket is appended on the last element whether it was described or skipped.
        Iterator<ShadowNode> iterator = children.iterator();
        if (!iterator.hasNext()) {
            return "[]";
        }
        StringBuilder builder = new StringBuilder();
        builder.append('[');
        for (; ; ) {
            ShadowNode node = iterator.next();
            if (node.getModuleName().equals("RCTRawText")) {
                if (iterator.hasNext()) {
                    continue;
                }
                return builder.append(']').toString();
            }
            builder.append(describeNode(node));
            if (!iterator.hasNext()) {
                return builder.append(']').toString();
            }
            builder.append(',').append(' ');
        }

    }

    /**
     * Two nulls count as equal; otherwise left.equals(right) decides.
     */
    public static boolean equalsNullSafe(Object left, Object right) {
        if (left == null && right == null) {
            return true;
        } else if (left == null || right == null) {
            return false;
        }
        return left.equals(right);
    }

    /**
     * Reads the counter without advancing it: the id last returned by nextId, or Integer.MAX_VALUE
     * before any call.
     */
    public static synchronized int currentId() {
        return idCounter;
    }


}
