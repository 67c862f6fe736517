/*
 * Exposes map projection operations, converting between coordinates, screen points, projected
 * meters and OpenGL points, by forwarding each call unchanged to a core projection object and
 * returning its result.
 */
package com.sankuai.meituan.mapsdk.api;

import android.graphics.PointF;

import com.sankuai.meituan.mapsdk.api.model.CameraPosition;
import com.sankuai.meituan.mapsdk.api.model.LatLng;
import com.sankuai.meituan.mapsdk.api.model.VisibleRegion;
import com.sankuai.meituan.mapsdk.core.interfaces.ProjectionCore;

public class Projection {

    private ProjectionCore delegate;

    /**
     * Package-private, so only code in this package creates instances; the delegate is not
     * checked, so a null one fails on the first call.
     */
    Projection(ProjectionCore delegate){
        this.delegate = delegate;
    }


    public LatLng fromProjectedMeters(PointF pointF) {
        return delegate.fromProjectedMeters(pointF);
    }


    public LatLng fromScreenLocation(PointF pointF) {
        return delegate.fromScreenLocation(pointF);
    }


    public double getMetersPerPixelAtLatitude(double latitude, double zoom) {
        return delegate.getMetersPerPixelAtLatitude(latitude, zoom);
    }


    public double getProjectedMetersPerPixel(double zoom) {
        return delegate.getProjectedMetersPerPixel(zoom);
    }


    public VisibleRegion getVisibleRegion() {
        return delegate.getVisibleRegion();
    }


    public PointF toOpenGLLocation(LatLng latLng) {
        return delegate.toOpenGLLocation(latLng);
    }


    public PointF toProjectedMetersForLatLng(LatLng latLng) {
        return delegate.toProjectedMetersForLatLng(latLng);
    }


    public PointF toScreenLocation(LatLng latLng) {
        return delegate.toScreenLocation(latLng);
    }


    /**
     * Batch variant that also hands a camera position to the delegate along with the coordinates.
     */
    public PointF[] toScreenLocation(LatLng[] latLngs, CameraPosition cameraPosition) {
        return delegate.toScreenLocation(latLngs, cameraPosition);
    }
}
