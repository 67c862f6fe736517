/*
 * Converts between LatLng, screen pixels, OpenGL coordinates and projected meters, for the map's
 * current camera or for a given one. To reach the screen, a point is placed with a
 * SphericalMercatorProjection of worldSize pixels at the camera zoom. Its offset from the camera
 * target is turned by minus the bearing and added to map.centerPoint(). fromScreen takes these
 * steps back in reverse order. Projected meters use the spherical Mercator formulas on
 * EARTH_RADIUS directly, and the visible region is built from the four view corners.
 */
package com.sankuai.meituan.mapsdk.core;

import android.graphics.PointF;

import com.sankuai.meituan.mapsdk.api.Point;
import com.sankuai.meituan.mapsdk.api.SphericalMercatorProjection;
import com.sankuai.meituan.mapsdk.api.model.CameraPosition;
import com.sankuai.meituan.mapsdk.api.model.LatLng;
import com.sankuai.meituan.mapsdk.api.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.api.model.VisibleRegion;
import com.sankuai.meituan.mapsdk.core.interfaces.ProjectionCore;

/**
 * Web-Mercator projection between the ground and a map's view: the world is 256 dp wide at zoom 0
 * and doubles with each zoom level; the camera target sits at the map's centre point and the map
 * turns by the camera bearing.
 */
class MapProjection implements ProjectionCore {

    /**
     * The WGS 84 equatorial radius in meters.
     */
    static final double EARTH_RADIUS = 6378137d;
    private static final double TILE_SIZE_DP = 256d;

    private final MapImpl map;

    MapProjection(MapImpl map) {
        this.map = map;
    }

    /**
     * Width of the whole world in pixels. Example: density 2 at zoom 3 gives 256 × 2 × 8 = 4096
     * px.
     */
    double worldSize(double zoom) {
        return TILE_SIZE_DP * map.density() * Math.pow(2, zoom);
    }

    @Override
    public PointF toScreenLocation(LatLng latLng) {
        return toScreen(latLng, map.getCameraPosition());
    }

    @Override
    public PointF[] toScreenLocation(LatLng[] latLngs, CameraPosition cameraPosition) {
        // A null array gives null; a null entry or a camera without a target gives a null element.
        if (latLngs == null) {
            return null;
        }
        PointF[] points = new PointF[latLngs.length];
        for (int i = 0; i < latLngs.length; i++) {
            points[i] = toScreen(latLngs[i], cameraPosition);
        }
        return points;
    }

    PointF toScreen(LatLng latLng, CameraPosition camera) {
        // Without a point, a camera or its target, no screen location can be found, so null is
        // returned.
        if (latLng == null || camera == null || camera.target == null) {
            return null;
        }
        SphericalMercatorProjection projection = new SphericalMercatorProjection(worldSize(camera.zoom));
        Point point = projection.toPoint(latLng);
        Point target = projection.toPoint(camera.target);
        double dx = point.x - target.x;
        double dy = point.y - target.y;
        // The offset is turned by minus the bearing. Example: bearing 90 and a point 100 px east
        // of the target give rx = 0 and ry = -100, so the point is drawn 100 px above the centre.
        double angle = Math.toRadians(-camera.bearing);
        double rx = dx * Math.cos(angle) - dy * Math.sin(angle);
        double ry = dx * Math.sin(angle) + dy * Math.cos(angle);
        PointF center = map.centerPoint();
        return new PointF((float) (center.x + rx), (float) (center.y + ry));
    }

    @Override
    public LatLng fromScreenLocation(PointF pointF) {
        return fromScreen(pointF, map.getCameraPosition());
    }

    LatLng fromScreen(PointF pointF, CameraPosition camera) {
        if (pointF == null || camera == null || camera.target == null) {
            return null;
        }
        PointF center = map.centerPoint();
        double rx = pointF.x - center.x;
        double ry = pointF.y - center.y;
        // Turning by plus the bearing undoes toScreen. Example: rx = 0, ry = -100 at bearing 90
        // gives dx = 100, dy = 0, which is 100 px east of the target.
        double angle = Math.toRadians(camera.bearing);
        double dx = rx * Math.cos(angle) - ry * Math.sin(angle);
        double dy = rx * Math.sin(angle) + ry * Math.cos(angle);
        SphericalMercatorProjection projection = new SphericalMercatorProjection(worldSize(camera.zoom));
        Point target = projection.toPoint(camera.target);
        return projection.toLatLng(new Point(target.x + dx, target.y + dy));
    }

    @Override
    public double getMetersPerPixelAtLatitude(double latitude, double zoom) {
        // Scales the equator value by cos(latitude); at 60° it is half of it.
        return Math.cos(Math.toRadians(latitude)) * getProjectedMetersPerPixel(zoom);
    }

    @Override
    public double getProjectedMetersPerPixel(double zoom) {
        // The Earth's circumference divided by the world width in pixels. Example: density 1 at
        // zoom 0 gives about 40075017 / 256 ≈ 156543 m per pixel.
        return 2 * Math.PI * EARTH_RADIUS / worldSize(zoom);
    }

    @Override
    public PointF toProjectedMetersForLatLng(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        // x is the arc length along the equator; longitude 180 gives πR ≈ 20037508 m. y grows
        // northwards and grows without bound near the poles.
        double x = EARTH_RADIUS * Math.toRadians(latLng.longitude);
        double y = EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latLng.latitude) / 2));
        return new PointF((float) x, (float) y);
    }

    @Override
    public LatLng fromProjectedMeters(PointF pointF) {
        if (pointF == null) {
            return null;
        }
        // Reverses toProjectedMetersForLatLng, so a round trip returns the same point, apart from
        // float rounding in the PointF.
        double longitude = Math.toDegrees(pointF.x / EARTH_RADIUS);
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp(pointF.y / EARTH_RADIUS)) - Math.PI / 2);
        return new LatLng(latitude, longitude);
    }

    @Override
    public PointF toOpenGLLocation(LatLng latLng) {
        PointF point = toScreenLocation(latLng);
        if (point == null) {
            return null;
        }
        // OpenGL's y axis starts at the bottom of the view. Example: with a view height of 1000,
        // screen y 200 becomes 800.
        return new PointF(point.x, map.viewHeight() - point.y);
    }

    @Override
    public VisibleRegion getVisibleRegion() {
        float width = map.viewWidth();
        float height = map.viewHeight();
        // Far corners are the top of the view and near corners the bottom. A null camera or target
        // makes farLeft null, and then no region is returned.
        LatLng farLeft = fromScreenLocation(new PointF(0, 0));
        LatLng farRight = fromScreenLocation(new PointF(width, 0));
        LatLng nearLeft = fromScreenLocation(new PointF(0, height));
        LatLng nearRight = fromScreenLocation(new PointF(width, height));
        if (farLeft == null) {
            return null;
        }
        // The bounds take the minimum and maximum over all four corners, because when the map is
        // turned, for example at bearing 45, the extremes need not come from the same corner.
        double south = Math.min(Math.min(farLeft.latitude, farRight.latitude), Math.min(nearLeft.latitude, nearRight.latitude));
        double north = Math.max(Math.max(farLeft.latitude, farRight.latitude), Math.max(nearLeft.latitude, nearRight.latitude));
        double west = Math.min(Math.min(farLeft.longitude, farRight.longitude), Math.min(nearLeft.longitude, nearRight.longitude));
        double east = Math.max(Math.max(farLeft.longitude, farRight.longitude), Math.max(nearLeft.longitude, nearRight.longitude));
        LatLngBounds bounds = new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        return new VisibleRegion(farLeft, farRight, nearLeft, nearRight, bounds);
    }
}
