/*
 * Lists the placement choices NONE, TOP, LEFT, BOTTOM and RIGHT.
 */
package com.sankuai.meituan.mapsdk.maps.model;

enum LogoPosition {
    NONE, TOP, LEFT, BOTTOM, RIGHT
}
