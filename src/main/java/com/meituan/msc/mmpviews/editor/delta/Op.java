package com.meituan.msc.mmpviews.editor.delta;

import java.util.Map;

/**
 * One operation of a rich-text delta: an insert (text, or an embed as a one-entry map), a retain
 * or a delete of a length, with the formats (attributes) it carries.
 */
public class Op {

    public Object insert;
    public int retain;
    public int delete;
    public Map<String, Object> attributes;
    /**
     * The render block this op was last rendered in; not part of the delta's JSON.
     */
    public transient int renderBlockId;

    public static Op insertOp(String text) {
        return insertOp(text, null);
    }

    public static Op insertOp(Object value, Map<String, Object> attributes) {
        Op op = new Op();
        op.insert = value;
        op.attributes = attributes == null || attributes.isEmpty() ? null : attributes;
        return op;
    }

    public static Op retainOp(int length) {
        Op op = new Op();
        op.retain = length;
        return op;
    }

    public static Op deleteOp(int length) {
        Op op = new Op();
        op.delete = length;
        return op;
    }

    /**
     * The length the op covers: the text length of a text insert, the given length of a length
     * insert, 1 for an embed, else its retain or delete length.
     */
    public static int length(Op op) {
        if (op.delete > 0) {
            return op.delete;
        }
        if (op.retain > 0) {
            return op.retain;
        }
        if (op.insert instanceof String) {
            return ((String) op.insert).length();
        }
        if (op.insert instanceof Number) {
            return ((Number) op.insert).intValue();
        }
        return op.insert != null ? 1 : 0;
    }
}
