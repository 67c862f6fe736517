/*
 * A contract for objects that report a name string through getName.
 */
package com.sankuai.meituan.mapsdk.core.model;

public interface NameProvider {
    String getName();
}
