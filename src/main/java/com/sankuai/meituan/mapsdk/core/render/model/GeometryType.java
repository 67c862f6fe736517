package com.sankuai.meituan.mapsdk.core.render.model;

/**
 * The shape of a feature's geometry: a point, a line, a polygon, or several polygons.
 */
public enum GeometryType {
    Point,
    LineString,
    Polygon,
    MultiPolygon
}
