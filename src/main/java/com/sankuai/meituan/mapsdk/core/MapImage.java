/*
 * Keeps a ground image either as geographic bounds or as a position, an anchor and a size in
 * metres. It converts between the two with METERS_PER_DEGREE, scaled by the cosine of the latitude
 * for longitude. Bounds set through setBounds are returned as given. Setting a position, a size or
 * an anchor drops them, and getBounds then derives a box from position, anchor and size.
 * Transparency is kept as one minus the options' opacity, and each setter calls changed() after
 * storing.
 */
package com.sankuai.meituan.mapsdk.core;

import com.sankuai.meituan.mapsdk.api.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.api.model.ImageOptions;
import com.sankuai.meituan.mapsdk.api.model.LatLng;
import com.sankuai.meituan.mapsdk.api.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.core.interfaces.ImageInterface;

/**
 * An image laid on the ground of a map: either over given bounds, or at a position with a width
 * and height in metres around its anchor. Setting only a width keeps the picture's aspect ratio.
 */
class MapImage extends MapOverlay implements ImageInterface {

    private static final double METERS_PER_DEGREE = 111319.49079327357;

    private BitmapDescriptor image;
    private LatLng position;
    private LatLngBounds bounds;
    private float width;
    private float height;
    private float anchorU;
    private float anchorV;
    private float bearing;
    private float transparency;

    MapImage(MapImpl map, ImageOptions options) {
        super(map, "image", options.getzIndex(), options.isVisible());
        this.image = options.getBitmapDescriptor();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.bearing = options.getBearing();
        // An opacity of 0.8 becomes a transparency of 0.2.
        this.transparency = 1f - options.getOpacity();
        if (options.getLatLngBounds() != null) {
            setBounds(options.getLatLngBounds());
        } else {
            this.position = options.getPosition();
            this.width = options.getWidth();
            // A height of zero or less means the height follows the picture's aspect ratio.
            this.height = options.getHeight() > 0 ? options.getHeight() : heightFor(options.getWidth());
        }
    }

    /**
     * Height in metres that keeps the picture's aspect ratio: a 200 by 100 pixel picture at width
     * 50 gives 25. With no picture, or a picture of zero width, it returns the width, giving a
     * square.
     */
    private float heightFor(float width) {
        if (image == null || image.getWidth() <= 0) {
            return width;
        }
        return width * image.getHeight() / image.getWidth();
    }

    /**
     * Forces the anchor to the centre so that the derived size sits evenly around the bounds'
     * centre. A degree of longitude is shortened by the cosine of the centre latitude, to about
     * half at latitude 60.
     */
    private void setBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        this.position = bounds.getCenter();
        this.anchorU = 0.5f;
        this.anchorV = 0.5f;
        double latMeters = (bounds.northeast.latitude - bounds.southwest.latitude) * METERS_PER_DEGREE;
        double lngMeters = (bounds.northeast.longitude - bounds.southwest.longitude) * METERS_PER_DEGREE
                * Math.cos(Math.toRadians(position.latitude));
        this.width = (float) lngMeters;
        this.height = (float) latMeters;
    }

    @Override
    public LatLngBounds getBounds() {
        if (bounds != null) {
            return bounds;
        }
        if (position == null) {
            return null;
        }
        // Reverses the size conversion. anchorU of the width lies west of the position, and
        // anchorV of the height lies north of it, so anchorV counts down from the top edge. With
        // anchor (0.5, 0.5) the box is centred on the position.
        double lngPerMeter = 1 / (METERS_PER_DEGREE * Math.cos(Math.toRadians(position.latitude)));
        double latPerMeter = 1 / METERS_PER_DEGREE;
        double west = position.longitude - width * anchorU * lngPerMeter;
        double east = west + width * lngPerMeter;
        double north = position.latitude + height * anchorV * latPerMeter;
        double south = north - height * latPerMeter;
        return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
    }

    @Override
    public void setPositionFromBounds(LatLngBounds latLngBounds) {
        if (latLngBounds == null) {
            return;
        }
        setBounds(latLngBounds);
        changed();
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public void setPosition(LatLng latLng) {
        this.position = latLng;
        // With bounds cleared, getBounds derives its box from the new position and the kept size
        // and anchor.
        this.bounds = null;
        changed();
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    /**
     * The one-argument form keeps the picture's aspect ratio through heightFor.
     */
    @Override
    public void setDimensions(float width) {
        setDimensions(width, heightFor(width));
    }

    @Override
    public void setDimensions(float width, float height) {
        this.width = width;
        this.height = height;
        // Dropping the bounds keeps getBounds consistent with the new size.
        this.bounds = null;
        changed();
    }

    @Override
    public float getAnchorU() {
        return anchorU;
    }

    @Override
    public float getAnchorV() {
        return anchorV;
    }

    @Override
    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        this.bounds = null;
        changed();
    }

    @Override
    public float getBearing() {
        return bearing;
    }

    @Override
    public void setBearing(float bearing) {
        this.bearing = bearing;
        changed();
    }

    @Override
    public BitmapDescriptor getImage() {
        return image;
    }

    @Override
    public void setImage(BitmapDescriptor bitmapDescriptor) {
        this.image = bitmapDescriptor;
        changed();
    }

    @Override
    public float getTransparency() {
        return transparency;
    }

    @Override
    public void setTransparency(float transparency) {
        this.transparency = transparency;
        changed();
    }
}
