package com.sankuai.meituan.mapsdk.api.model;

/**
 * A change of the map's camera: to a whole new position, to a new centre (optionally with a zoom),
 * to a zoom level, by a zoom step, by a scroll in pixels, or to fit bounds with a padding in pixels.
 * The map works out the position it leads to from its camera and view size at the time it is
 * applied.
 */
public final class CameraUpdate {

    public enum Type {
        NEW_CAMERA_POSITION,
        NEW_LATLNG,
        NEW_LATLNG_ZOOM,
        ZOOM_TO,
        ZOOM_BY,
        SCROLL_BY,
        NEW_LATLNG_BOUNDS
    }

    final Type type;
    CameraPosition cameraPosition;
    LatLng latLng;
    float zoom;
    float amount;
    float scrollX;
    float scrollY;
    LatLngBounds bounds;
    int padding;

    private CameraUpdate(Type type) {
        this.type = type;
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        CameraUpdate update = new CameraUpdate(Type.NEW_CAMERA_POSITION);
        update.cameraPosition = cameraPosition;
        return update;
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        CameraUpdate update = new CameraUpdate(Type.NEW_LATLNG);
        update.latLng = latLng;
        return update;
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        CameraUpdate update = new CameraUpdate(Type.NEW_LATLNG_ZOOM);
        update.latLng = latLng;
        update.zoom = zoom;
        return update;
    }

    public static CameraUpdate zoomTo(float zoom) {
        CameraUpdate update = new CameraUpdate(Type.ZOOM_TO);
        update.zoom = zoom;
        return update;
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1f);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1f);
    }

    public static CameraUpdate zoomBy(float amount) {
        CameraUpdate update = new CameraUpdate(Type.ZOOM_BY);
        update.amount = amount;
        return update;
    }

    public static CameraUpdate scrollBy(float xPixel, float yPixel) {
        CameraUpdate update = new CameraUpdate(Type.SCROLL_BY);
        update.scrollX = xPixel;
        update.scrollY = yPixel;
        return update;
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        CameraUpdate update = new CameraUpdate(Type.NEW_LATLNG_BOUNDS);
        update.bounds = bounds;
        update.padding = padding;
        return update;
    }

    public Type getType() {
        return type;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public float getZoom() {
        return zoom;
    }

    public float getAmount() {
        return amount;
    }

    public float getScrollX() {
        return scrollX;
    }

    public float getScrollY() {
        return scrollY;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public int getPadding() {
        return padding;
    }
}
