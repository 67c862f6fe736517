package com.sankuai.model;

import java.util.Collection;

/**
 * Collection checks: a(c) is true for a null or empty collection.
 */
public final class a {
    private a() {
    }

    public static boolean a(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
