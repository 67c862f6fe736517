package com.sankuai.meituan.mapsdk.core.interfaces;

import android.graphics.PointF;

import com.sankuai.meituan.mapsdk.api.model.CameraPosition;
import com.sankuai.meituan.mapsdk.api.model.LatLng;
import com.sankuai.meituan.mapsdk.api.model.VisibleRegion;

/**
 * The engine's conversions between map coordinates, screen pixels and projected meters, for the
 * current camera or a given one.
 */
public interface ProjectionCore {

    LatLng fromProjectedMeters(PointF pointF);

    LatLng fromScreenLocation(PointF pointF);

    double getMetersPerPixelAtLatitude(double latitude, double zoom);

    double getProjectedMetersPerPixel(double zoom);

    VisibleRegion getVisibleRegion();

    PointF toOpenGLLocation(LatLng latLng);

    PointF toProjectedMetersForLatLng(LatLng latLng);

    PointF toScreenLocation(LatLng latLng);

    PointF[] toScreenLocation(LatLng[] latLngs, CameraPosition cameraPosition);
}
