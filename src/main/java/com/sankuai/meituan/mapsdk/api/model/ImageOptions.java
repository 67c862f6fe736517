/*
 * Collects the settings for placing an image on the map: bitmap, anchor, bearing, opacity,
 * visibility, z-index, and either a position with a size or bounds to derive them from. Setters
 * chain by returning the same instance. positionFromBounds computes position, width and height
 * from the bounds and from the anchor in effect at that moment, so an anchor set afterwards does
 * not move the derived position. The class is Parcelable, and fields are read back in the order
 * writeToParcel writes them.
 */
package com.sankuai.meituan.mapsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageOptions
    implements Parcelable {
    public static final Creator<ImageOptions> CREATOR = new Creator<ImageOptions>() {

        public ImageOptions createFromParcel(Parcel parcel) {
            return new ImageOptions(parcel);
        }

        public ImageOptions[] newArray(int i) {
            return new ImageOptions[i];
        }
    };
    /**
     * Anchors default to 0.5, which places the position at the middle of the bounds in
     * calculateFromBounds. Width and height start at -1 until a position or bounds setter replaces
     * them.
     */
    private float anchorU = 0.5f;
    private float anchorV = 0.5f;
    private float bearing = 0.0f;
    private BitmapDescriptor bitmapDescriptor;
    private float height = -1.0f;
    private LatLngBounds latLngBounds;
    private float opacity = 1.0f;
    private LatLng position;
    private boolean visible = true;
    private float width = -1.0f;
    private float zIndex = 0.0f;

    public int describeContents() {
        return 0;
    }

    // Derives the anchored position and the size in meters from the bounds.
    private void calculateFromBounds() {
        // latLngBounds must be non-null, because it is dereferenced first. If either corner is
        // null, nothing is recomputed, and width stays at the 0 that positionFromBounds just set.
        if (this.latLngBounds.southwest != null && this.latLngBounds.northeast != null) {
            double southLatitude = this.latLngBounds.southwest.latitude;
            // anchorU moves the position east from the west edge, while anchorV moves it south
            // from the north edge. Example: bounds from (30, 120) to (31, 122) with the default
            // anchor give (30 + 0.5 * 1, 120 + 0.5 * 2) = (30.5, 121). Anchor (0, 0) instead gives
            // the north-west corner (31, 120).
            double latitudeFactor = 1.0f - this.anchorV;
            double latitudeSpan = this.latLngBounds.northeast.latitude - this.latLngBounds.southwest.latitude;
            double westLongitude = this.latLngBounds.southwest.longitude;
            double longitudeFactor = this.anchorU;
            double longitudeSpan = this.latLngBounds.northeast.longitude - this.latLngBounds.southwest.longitude;
            this.position = new LatLng(southLatitude + latitudeFactor * latitudeSpan, westLongitude + longitudeFactor * longitudeSpan);
            // Width scales the longitude span by a cosine taken of the derived position's
            // latitude. Height uses the latitude span alone, so it does not depend on the anchor.
            this.width = (float) (Math.cos(this.position.latitude * 0.01745329251994329) * 6.37100079E06
                    * (this.latLngBounds.northeast.longitude - this.latLngBounds.southwest.longitude) * 0.01745329251994329);
            this.height = (float) ((this.latLngBounds.northeast.latitude - this.latLngBounds.southwest.latitude) * 6.37100079E06 * 0.01745329251994329);
        }
    }

    public ImageOptions anchor(float f, float f2) {
        this.anchorU = f;
        this.anchorV = f2;
        return this;
    }

    public ImageOptions bearing(float bearing) {
        this.bearing = bearing;
        return this;
    }

    public ImageOptions bitmapDescriptor(BitmapDescriptor bitmapDescriptor) {
        this.bitmapDescriptor = bitmapDescriptor;
        return this;
    }

    public float getAnchorU() {
        return this.anchorU;
    }

    public float getAnchorV() {
        return this.anchorV;
    }

    public float getBearing() {
        return this.bearing;
    }

    public BitmapDescriptor getBitmapDescriptor() {
        return this.bitmapDescriptor;
    }

    public float getHeight() {
        return this.height;
    }

    public LatLngBounds getLatLngBounds() {
        return this.latLngBounds;
    }

    public float getOpacity() {
        return this.opacity;
    }

    public LatLng getPosition() {
        return this.position;
    }

    public float getWidth() {
        return this.width;
    }

    public float getzIndex() {
        return this.zIndex;
    }

    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Sets only position and width. Height keeps its previous value, which is -1 on a fresh
     * instance, and any bounds set earlier stay stored.
     */
    public ImageOptions position(LatLng latLng, float f) {
        this.position = latLng;
        this.width = f;
        return this;
    }

    public ImageOptions position(LatLng latLng, float f, float f2) {
        this.position = latLng;
        this.width = f;
        this.height = f2;
        return this;
    }

    /**
     * Width is zeroed first so that it reads 0 when calculateFromBounds finds a null corner and
     * leaves it untouched.
     */
    public ImageOptions positionFromBounds(LatLngBounds latLngBounds) {
        this.width = 0.0f;
        this.latLngBounds = latLngBounds;
        calculateFromBounds();
        return this;
    }

    public ImageOptions setOpacity(float opacity) {
        this.opacity = opacity;
        return this;
    }

    public ImageOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public ImageOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public ImageOptions() {
    }

    /**
     * Reads the nullable bounds, position and bitmap as nested Parcelables. Nothing is
     * recalculated from the bounds on read, so position and size come straight from the parcel.
     */
    protected ImageOptions(Parcel parcel) {
        this.anchorU = parcel.readFloat();
        this.anchorV = parcel.readFloat();
        this.bearing = parcel.readFloat();
        this.latLngBounds = (LatLngBounds) parcel.readParcelable(LatLngBounds.class.getClassLoader());
        this.position = (LatLng) parcel.readParcelable(LatLng.class.getClassLoader());
        this.bitmapDescriptor = (BitmapDescriptor) parcel.readParcelable(BitmapDescriptor.class.getClassLoader());
        this.opacity = parcel.readFloat();
        this.width = parcel.readFloat();
        this.height = parcel.readFloat();
        this.visible = parcel.readByte() != 0;
        this.zIndex = parcel.readFloat();
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeFloat(this.anchorU);
        parcel.writeFloat(this.anchorV);
        parcel.writeFloat(this.bearing);
        parcel.writeParcelable(this.latLngBounds, i);
        parcel.writeParcelable(this.position, i);
        parcel.writeParcelable(this.bitmapDescriptor, i);
        parcel.writeFloat(this.opacity);
        parcel.writeFloat(this.width);
        parcel.writeFloat(this.height);
        // visible goes out as a byte, and the reader turns any nonzero byte back into true.
        parcel.writeByte(this.visible ? (byte) 1 : 0);
        parcel.writeFloat(this.zIndex);
    }
}
