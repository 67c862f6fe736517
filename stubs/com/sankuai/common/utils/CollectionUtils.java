package com.sankuai.common.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Replacement for the common-utils collection helper (outside library).
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
