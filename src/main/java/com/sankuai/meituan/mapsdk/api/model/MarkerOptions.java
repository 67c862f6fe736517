package com.sankuai.meituan.mapsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONObject;

/**
 * Marker property configuration item class, configurable icon, position, anchor, visible etc..
 */
public class MarkerOptions implements Parcelable {
    /**
     * These initial values apply to a new instance. Fields not carried in the parcel also keep
     * them after unparcelling.
     */
    private boolean visible = true;
    private LatLng position;
    private String id;
    private BitmapDescriptor icon;
    private List<BitmapDescriptor> icons;
    /**
     * The default anchor is u 0.5, v 1.0.
     */
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;
    private String title;
    /**
     * alpha starts at 1 (fully opaque) until alpha() is called.
     */
    private float alpha = 1.0f;
    /**
     * Priority used in collision detection, per level(). Starts at 2.
     */
    private int level = 2;
    private float zIndex = 0;
    private boolean infoWindowEnable = true;
    private boolean infoWindowAlwaysShow;
    private String snippet;
    private boolean clickable = true;
    private JSONObject properties;
    private int infoWindowOffsetX;
    private int infoWindowOffsetY;
    private float rotateAngle;
    private boolean flat;
    /**
     * period is not written to the parcel, so an unparcelled copy always has 20.
     */
    private int period = 20;
    private boolean draggable = false;
    private boolean allowOverlap = true;
    private boolean ignorePlacement = true;
    private boolean useSharedLayer = true;

    public MarkerOptions() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a new field must go in at
     * the same position in both. icons, properties and period are not in the parcel; a copy gets
     * null, null and 20.
     */
    protected MarkerOptions(Parcel in) {
        id = in.readString();
        icon = in.readParcelable(BitmapDescriptor.class.getClassLoader());
        position = in.readParcelable(LatLng.class.getClassLoader());
        // Each boolean travels as one byte, written as 1 or 0. Any non-zero byte reads back as
        // true.
        visible = in.readByte() != 0;
        alpha = in.readFloat();
        snippet = in.readString();
        title = in.readString();
        level = in.readInt();
        zIndex = in.readFloat();
        infoWindowEnable = in.readByte() != 0;
        infoWindowAlwaysShow = in.readByte() != 0;
        anchorU = in.readFloat();
        anchorV = in.readFloat();
        infoWindowOffsetX = in.readInt();
        infoWindowOffsetY = in.readInt();
        clickable = in.readByte() != 0;
        draggable = in.readByte() != 0;
        rotateAngle = in.readFloat();
        flat = in.readByte() != 0;
        allowOverlap = in.readByte() != 0;
        ignorePlacement = in.readByte() != 0;
        useSharedLayer = in.readByte() != 0;
    }

    public static final Creator<MarkerOptions> CREATOR = new Creator<MarkerOptions>() {
        @Override
        public MarkerOptions createFromParcel(Parcel in) {
            return new MarkerOptions(in);
        }

        @Override
        public MarkerOptions[] newArray(int size) {
            return new MarkerOptions[size];
        }
    };


    /**
     * Set the transparency of the mark
     *
     * @param alpha 0-1
     * @return Marker OPTIONS itself
     */
    public MarkerOptions alpha(float alpha) {
        // No range check; the value is stored as given.
        this.alpha = alpha;
        return this;
    }

    /**
     * Set the drawing uv offset direction
     *
     * @param u U direction [0,1], the default 0.5 (left-right)
     * @param v V direction [0,1], the default 1.0 (on-off)
     * @return Marker OPTIONS itself
     */
    public MarkerOptions anchor(float u, float v) {
        // Neither value is clamped to [0,1].
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    /**
     * Set the mark is clickable, default is true
     *
     * @param clickable Whether it can be clicked
     * @return Marker OPTIONS itself
     */
    public MarkerOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Set the marked is draggable, the default is not draggable
     * @param draggable Whether it can be dragged
     * @return Marker OPTIONS itself
     */
    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    /**
     * get the transparency of the mark
     * @return the transparency of the mark
     */
    public float getAlpha() {
        return alpha;
    }

    /**
     * get the U direction of the mark anchor
     * @return get the U direction of the mark anchor
     */
    public float getAnchorU() {
        return anchorU;
    }

    /**
     * get the V direction of the mark anchor
     * @return get the V direction of the mark anchor
     */
    public float getAnchorV() {
        return anchorV;
    }

    /**
     * get the mark ID
     * @return the mark ID
     */
    public String getID() {
        return id;
    }

    /**
     * get the mark icon
     * @return the mark icon
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /**
     * get the mark icon list
     * @return the mark icon list
     */
    public List<BitmapDescriptor> getIcons() {
        return icons;
    }

    /**
     * get the mark window offset on the X axis direction
     * @return the mark window offset on the X axis direction
     */
    public int getInfoWindowOffsetX() {
        return infoWindowOffsetX;
    }

    /**
     * get the mark window offset on the Y axis direction
     * @return the mark window offset on the Y axis direction
     */
    public int getInfoWindowOffsetY() {
        return infoWindowOffsetY;
    }

    /**
     * get the actual display depth
     * @return the actual display depth
     */
    public int getLevel() {
        return level;
    }

    /**
     * get the mark animation refresh interval
     * @return the mark animation refresh interval
     */
    public int getPeriod() {
        return period;
    }

    /**
     * get the mark current coordinates
     * @return the mark current coordinates
     */
    public LatLng getPosition() {
        return position;
    }

    /**
     * get the mark custom attributes
     * @return the mark custom attributes
     */
    public JSONObject getProperties() {
        return properties;
    }

    /**
     * get the mark rotate angle
     * @return the mark rotate angle
     */
    public float getRotateAngle() {
        return rotateAngle;
    }

    /**
     * get the a snippet
     * @return a snippet
     */
    public String getSnippet() {
        return snippet;
    }

    /**
     * get title
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * get the Z axis value
     * @return the Z axis value
     */
    public float getZIndex() {
        return zIndex;
    }

    /**
     * set Marker icon
     * @return Marker OPTIONS itself
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * set mark icon list
     * @return Marker OPTIONS itself
     */
    public MarkerOptions icons(List<BitmapDescriptor> bitmapDescriptorList) {
        // The list reference is kept without copying, so later changes to it by the caller show up
        // here.
        this.icons = bitmapDescriptorList;
        return this;
    }

    /**
     * set mark id
     * @param id the Marker ID
     * @return Marker OPTIONS itself
     */
    public MarkerOptions id(String id) {
        this.id = id;
        return this;
    }

    public MarkerOptions allowOverlap(boolean allowOverlap) {
        this.allowOverlap = allowOverlap;
        return this;
    }

    /**
     * Collision Detection
     *
     * @param ignore Whether to ignore or not, the default is true.
     * @return Marker OPTIONS itself
     */
    public MarkerOptions ignorePlacement(boolean ignore) {
        this.ignorePlacement = ignore;
        return this;
    }

    /**
     * Controls whether the window always displayed after the mark of a single-click the heart
     * @param infoWindowAlwaysShow Set whether the pop-up window has been out, the default is false will check the mark to be closed by a gesture operation
     * @return Marker OPTIONS itself
     */
    public MarkerOptions infoWindowAlwaysShow(boolean infoWindowAlwaysShow) {
        this.infoWindowAlwaysShow = infoWindowAlwaysShow;
        return this;
    }


    /**
     * Controls whether the info window of the mark is enabled
     * @param infoWindowEnable whether the info window is enabled
     * @return Marker OPTIONS itself
     */
    public MarkerOptions infoWindowEnable(boolean infoWindowEnable) {
        this.infoWindowEnable = infoWindowEnable;
        return this;
    }


    /**
     * Offset the display mark of the window
     * @param offsetX Set the mark of the window of the x-axis direction of the offset. Unit: px
     * @param offsetY Set the mark of the window of the y-axis direction of the offset. Unit: px
     * @return Marker OPTIONS itself
     */
    public MarkerOptions infoWindowOffset(int offsetX, int offsetY) {
        this.infoWindowOffsetX = offsetX;
        this.infoWindowOffsetY = offsetY;
        return this;
    }

    /**
     * is window display when is allow overlap
     * @return is allow overlap
     */
    public boolean isAllowOverlap() {
        return allowOverlap;
    }

    /**
     * mark is clickable
     * @return mark is clickable
     */
    public boolean isClickable() {
        return clickable;
    }

    /**
     * mark is draggable
     * @return mark is draggable
     */
    public boolean isDraggable() {
        return draggable;
    }

    /**
     * is the mark fixed horizontal screen
     * @return mark is the mark fixed horizontal screen
     */
    public boolean isFlat() {
        return flat;
    }

    /**
     * get whether the collision detection is ignored
     *
     * @return whether the collision detection is ignored
     */
    public boolean isIgnorePlacement() {
        return ignorePlacement;
    }

    /**
     * get whether the marker state has been opened pop-up
     *
     * @return whether the marker state has been opened pop-up
     */
    public boolean isInfoWindowAlwaysShow() {
        return infoWindowAlwaysShow;
    }

    /**
     * get whether the info window is enabled
     *
     * @return whether the info window is enabled
     */
    public boolean isInfoWindowEnable() {
        return infoWindowEnable;
    }

    /**
     * get whether the shared layer is used
     * @return whether the shared layer is used
     */
    public boolean isUseSharedLayer() {
        return useSharedLayer;
    }

    /**
     * get whether the mark is show
     * @return whether the mark is show
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * set the priority of the mark in the collision detection
     * @return Marker OPTIONS itself
     */
    public MarkerOptions level(int level) {
        this.level = level;
        return this;
    }

    /**
     * set the mark animation refresh interval
     * @return Marker OPTIONS itself
     */
    public MarkerOptions period(int period) {
        this.period = period;
        return this;
    }

    /**
     * set the mark coordinates
     * @return Marker OPTIONS itself
     */
    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * set mark attributes
     * @return Marker OPTIONS itself
     */
    public MarkerOptions properties(JSONObject properties) {
        // The JSONObject is kept by reference and is not written to the parcel.
        this.properties = properties;
        return this;
    }

    /**
     * set mark rotate angle
     * @return Marker OPTIONS itself
     */
    public MarkerOptions rotateAngle(float angle) {
        this.rotateAngle = angle;
        return this;
    }

    /**
     * set the mark is fixed horizontal screen
     * @param flat is fixed horizontal screen
     */
    public void setFlat(boolean flat) {
        // Unlike the other setters this returns void, so it cannot be chained.
        this.flat = flat;
    }

    /**
     * set a snippet subline mark information
     * @return Marker OPTIONS itself
     */
    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /**
     * set the title
     * @return Marker OPTIONS itself
     */
    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /**
     * set whether the mark use shared layer
     * @return Marker OPTIONS itself
     */
    public MarkerOptions useSharedLayer(boolean shared) {
        this.useSharedLayer = shared;
        return this;
    }

    /**
     * set the mark is show
     * @return Marker OPTIONS itself
     */
    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * Write this object to a Parcel
     *
     * @param dest the target Parcel
     * @param flags Parcelable write flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor field for field. icons, properties and period
        // are left out.
        dest.writeString(id);
        dest.writeParcelable(icon, flags);
        dest.writeParcelable(position, flags);
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeFloat(alpha);
        dest.writeString(snippet);
        dest.writeString(title);
        dest.writeInt(level);
        dest.writeFloat(zIndex);
        dest.writeByte((byte) (infoWindowEnable ? 1 : 0));
        dest.writeByte((byte) (infoWindowAlwaysShow ? 1 : 0));
        dest.writeFloat(anchorU);
        dest.writeFloat(anchorV);
        dest.writeInt(infoWindowOffsetX);
        dest.writeInt(infoWindowOffsetY);
        dest.writeByte((byte) (clickable ? 1 : 0));
        dest.writeByte((byte) (draggable ? 1 : 0));
        dest.writeFloat(rotateAngle);
        dest.writeByte((byte) (flat ? 1 : 0));
        dest.writeByte((byte) (allowOverlap ? 1 : 0));
        dest.writeByte((byte) (ignorePlacement ? 1 : 0));
        dest.writeByte((byte) (useSharedLayer ? 1 : 0));
    }

    /**
     * set the mark Z axis value
     * @return Marker OPTIONS itself
     */
    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }


}
