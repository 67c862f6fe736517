package com.meituan.mtmap.rendersdk;

/**
 * The camera of a native map: the point at the centre of the view, the render zoom, the tilt and
 * the bearing in degrees.
 */
public class CameraPosition {
    public final LatLng target;
    public final double zoom;
    public final double tilt;
    public final double bearing;

    public CameraPosition(LatLng target, double zoom, double tilt, double bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
