/*
 * Null-tolerant collection helpers: the empty checks and size treat null as empty, and asList
 * always returns a new, mutable ArrayList.
 */
package com.sankuai.xm.base.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Collection helpers of the IM SDK; null counts as empty.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    @SafeVarargs
    public static <T> List<T> asList(T... items) {
        List<T> list = new ArrayList<>();
        // A null varargs array, as in asList((Object[]) null), gives an empty list instead of
        // throwing.
        if (items != null) {
            Collections.addAll(list, items);
        }
        return list;
    }
}
