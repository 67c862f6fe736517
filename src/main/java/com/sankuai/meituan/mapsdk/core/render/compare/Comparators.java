/*
 * Three-way comparison helpers that return -1, 0 or 1. For booleans, true sorts after false.
 */
package com.sankuai.meituan.mapsdk.core.render.compare;

class Comparators {

    static int compareBoolean(Boolean lhs, Boolean rhs) {
        return lhs == rhs ? 0 : (lhs ? 1 : -1);
    }

    static int compareInt(int lhs, int rhs) {
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }

}
