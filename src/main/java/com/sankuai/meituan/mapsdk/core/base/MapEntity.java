/*
 * An empty class on the map side whose only role is to implement the Entity interface.
 */
package com.sankuai.meituan.mapsdk.core.base;

import com.sankuai.meituan.mapfoundation.common.Entity;

public class MapEntity implements Entity {
}
