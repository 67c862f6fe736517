/*
 * Declares an empty abstract base type with no members of its own.
 */
package com.sankuai.meituan.mapsdk.api.model;

public abstract class BaseHoleOptions {
}
