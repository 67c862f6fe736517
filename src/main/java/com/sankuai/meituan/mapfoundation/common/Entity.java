package com.sankuai.meituan.mapfoundation.common;

/**
 * Marks a plain data object of the map foundation: one whose fields are read from and written to
 * JSON as they are.
 */
public interface Entity {
}
