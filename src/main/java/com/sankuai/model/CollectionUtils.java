package com.sankuai.model;

import java.util.Collection;

/**
 * Collection checks: isEmpty(c) is true for a null or empty collection.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
