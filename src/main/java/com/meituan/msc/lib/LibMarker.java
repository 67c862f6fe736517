package com.meituan.msc.lib;

/**
 * Marks the container library's classes; holds no members.
 */
@SuppressWarnings("unused")
public final class LibMarker {
}
