package com.meituan.msc.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Null-safe collection helpers.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** Both lists in order in a new list; a null list counts as empty. */
    public static <T> List<T> concat(List<T> first, List<T> second) {
        List<T> result = new ArrayList<>();
        if (first != null) {
            result.addAll(first);
        }
        if (second != null) {
            result.addAll(second);
        }
        return result;
    }

    /** "[a, b]" for log lines; "null" for a null collection. */
    public static String toReadableString(Collection<?> collection) {
        return collection == null ? "null" : new ArrayList<>(collection).toString();
    }
}
