/*
 * An empty class with no members; nothing in it runs or holds state.
 */
package com.meituan.msc.marker;

@SuppressWarnings("unused")
public final class MarkerClass {
}
