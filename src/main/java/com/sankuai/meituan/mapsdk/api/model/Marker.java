package com.sankuai.meituan.mapsdk.api.model;

import com.sankuai.meituan.mapsdk.api.model.animation.Animation;
import com.sankuai.meituan.mapsdk.core.interfaces.AnimatedOverlay;

import java.util.List;

/**
 * You can use {@link Marker} to add the map mark, and set the properties of the mark and the method.
 */
public class Marker {
    /**
     * Every call below is forwarded to this object. Marker holds no state of its own.
     */
    private AnimatedOverlay impl;

    public Marker(AnimatedOverlay overlayImpl) {
        impl = overlayImpl;
    }

    /**
     * Called when this object is used as anchor of a hash map.
     */
    @Override
    public int hashCode() {
        // Delegates to the wrapped overlay's own hash.
        return impl.hashCode();
    }

    /**
     * Following the Overlay id set up the comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Marker polyline = (Marker) obj;
        // Two Markers are equal when their overlays report the same id, even if they wrap
        // different overlay objects. getId must not return null here, or equals throws.
        return this.impl.getId().equals(polyline.impl.getId());
    }

    /**
     * Add a new animation.<br>
     * @param animation Shall apply animation, (clears previously added animation)
     * @see #startAnimation() <br>
     */
    public void setAnimation(Animation animation) {
        // Setting an animation does not run it. startAnimation must be called afterwards.
        impl.setAnimation(animation);
    }

    /**
     * Sets the icon list of the mark
     * @param iconList the icon list of the mark.
     */
    public void setIcons(List<BitmapDescriptor> iconList) {
        impl.setIcons(iconList);
    }

    /**
     * Sets the single icon
     * @param icon the icon of the mark
     */
    public void setIcon(BitmapDescriptor icon) {
        impl.setIcon(icon);
    }

    /**
     * Obtain icon of custom mark
     * @return the icon of the mark
     */
    public BitmapDescriptor getIcon() {
        return impl.getIcon();
    }

    /**
     * get the mark id
     * @return mark ID, ID (ID)
     */
    public String getId() {
        return impl.getId();
    }

    /**
     * Set the mark name
     * @param name the mark name
     */
    public void setName(String name) {
        impl.setName(name);
    }

    /**
     * get the name
     * @return name
     */
    public String getName() {
        return impl.getName();
    }

    /**
     * Start the animation
     * @return whether the animation was started
     */
    public boolean startAnimation() {
        return impl.startAnimation();
    }

    /**
     * Set the mark position in screen pixels
     * @param x x coordinate in pixels
     * @param y y coordinate in pixels
     */
    public void setPositionByPixels(int x, int y) {
        // Positions the marker by screen pixels, as an alternative to setPosition, which takes
        // latitude and longitude.
        impl.setPositionByPixels(x, y);
    }

    /**
     * Set the longitude and latitude
     * @param position postion
     */
    public void setPosition(LatLng position) {
        impl.setPosition(position);
    }

    /**
     * get the longitude and latitude
     * @return the longitude and latitude
     */
    public LatLng getPosition() {
        return impl.getPosition();
    }

    /**
     * display AnchorU
     * @return (0 ~ 1)
     */
    public float getAnchorU() {
        return impl.getAnchorU();
    }

    /**
     * display AnchorV
     * @return (0 ~ 1)
     */
    public float getAnchorV() {
        return impl.getAnchorV();
    }

    /**
     * Set the mark drawn offset
     * @param u U direction (0 ~ 1)
     * @param v V direction (0 ~ 1)
     */
    public void setAnchor(float u, float v) {
        // MarkerOptions starts the anchor at u 0.5, v 1.0.
        impl.setAnchor(u, v);
    }

    /**
     * get the mark tag information
     * @return the mark tag information
     */
    public Object getObject() {
        return impl.getObject();
    }

    /**
     * Set the  mark tag information
     * @param obj the mark tag information
     */
    public void setObject(Object obj) {
        impl.setObject(obj);
    }

    /**
     * Set the mark title
     * @param title the mark title
     */
    public void setTitle(String title) {
        impl.setTitle(title);
    }


    /**
     * get the mark title
     * @return the mark title
     */
    public String getTitle() {
        return impl.getTitle();
    }

    /**
     * Set the mark Snippet.
     * @param newSnippet Set a new fragment of mark.
     */
    public void setSnippet(String newSnippet) {
        impl.setSnippet(newSnippet);
    }

    /**
     * get the mark Snippet
     * @return the mark Snippet
     */
    public String getSnippet() {
        return impl.getSnippet();
    }

    /**
     * Sets the rotation angle of the marker
     * @param rotateAngle The angle is rotated
     */
    public void setRotateAngle(float rotateAngle) {
        impl.setRotateAngle(rotateAngle);
    }

    /**
     * acquisition markers has been rotated angle
     * @return has been rotated angle
     */
    public float getRotateAngle() {
        return impl.getRotateAngle();
    }

    /**
     * get the Z axis value
     * @return the z axis value
     */
    public float getZIndex() {
        return impl.getZIndex();
    }

    /**
     * Set the Z axis value
     * @param zIndex Z axis value
     */
    public void setZIndex(float zIndex) {
        impl.setZIndex(zIndex);
    }

    /**
     * Set the mark visibility
     * @param visible Shows
     */
    public void setVisible(boolean visible) {
        impl.setVisible(visible);
    }

    /**
     * Judgment Marker is visible. Please refer to {@link #setVisible}
     * @return whether the Marker is visible
     */
    public boolean isVisible() {
        return impl.isVisible();
    }

    /**
     * Is the mark whether fixed horizontal screen
     * @param flat whether fixed horizontal screen
     */
    public void setFlat(boolean flat) {
        impl.setFlat(flat);
    }

    /**
     * get is the mark fixed horizontal screen
     * @return whether the mark is fixed horizontal screen
     */
    public boolean isFlat() {
        return impl.isFlat();
    }

    /**
     * Sets whether the mark is clickable
     * @param clickable whether the mark responds to clicks
     */
    public void setClickable(boolean clickable) {
        impl.setClickable(clickable);
    }

    /**
     * Determine Marker is click response. Please refer to {@link #setClickable}
     * @return Mark is is clicking
     */
    public boolean isClickable() {
        return impl.isClickable();
    }

    /**
     * Determine whether the Marker status is removed or not. Please refer to {@link #remove}
     * @return Mark is removed.
     */
    public boolean isRemoved() {
        // remove does not clear the wrapped overlay, so calls made after it still reach that
        // overlay.
        return impl.isRemoved();
    }

    /**
     * Set transparency mark
     * @param alpha between transparency (0 ~ 1.0f ) transparency 0, and 1 indicates completely opaque
     */
    public void setAlpha(float alpha) {
        impl.setAlpha(alpha);
    }

    /**
     * get the transparency of the mark
     * @return between transparency
     */
    public float getAlpha() {
        return impl.getAlpha();
    }

    /**
     * Remove the mark window. After execution, this article will no longer exist
     */
    public void remove() {
        // The Marker itself stays usable as an object after this; isRemoved reports the overlay's
        // state.
        impl.remove();
    }

    /**
     * get head dimension
     */
    public float getNameSize() {
        return impl.getNameSize();
    }

    /**
     *  Set whether the info window is visible
     */
    public void setInfoWindowVisible(boolean visible) {
        impl.setInfoWindowVisible(visible);
    }

    /**
     *  get whether the info window is shown
     */
    public boolean isInfoWindowShown() {
        return impl.isInfoWindowShown();
    }

    /**
     *  get whether the info window is enabled
     */
    public boolean isInfoWindowEnable() {
        return impl.isInfoWindowEnable();
    }


    /**
     *   Set the label head dimension
     */
    public void setNameSize(float nameSize) {
        impl.setNameSize(nameSize);
    }

    /**
     *  Set whether the info window is enabled
     */
    public void setInfoWindowEnable(boolean enable) {
        impl.setInfoWindowEnable(enable);
    }

    /**
     *  Set the mark pop-up has been opened, the default pop-up settings mark will be closed by a gesture operation
     */
    public void setInfoWindowAlwaysShow(boolean infoWindowAlwaysShow) {
        impl.setInfoWindowAlwaysShow(infoWindowAlwaysShow);
    }

    /**
     *  Does the inquiry marker is set to permanently displayed
     */
    public boolean isInfoWindowAlwaysShow() {
        return impl.isInfoWindowAlwaysShow();
    }

    /**
     *  refresh the info window
     */
    public void refreshInfoWindow() {
        impl.refreshInfoWindow();
    }

    /**
     *  Set the mark of the window offset, default mark to lower left corner as the center
     */
    public void setInfoWindowOffset(int offsetX, int offsetY) {
        impl.setInfoWindowOffset(offsetX, offsetY);
    }

    /**
     *  Get the mark of the x-axis direction of the window offset in pixels
     * @return X direction offset. Unit: px
     */
    public int getInfoWindowOffsetX() {
        return impl.getInfoWindowOffsetX();
    }

    /**
     *  Get the mark of the y-axis direction of the window offset Unit:px
     * @return Y direction offset. Unit: px
     */
    public int getInfoWindowOffsetY() {
        return impl.getInfoWindowOffsetY();
    }

    /**
     *  Bring the mark to the top of the Layer.
     */
    public void setToTop() {
        impl.setToTop();
    }

    /**
     *  set whether the name is placed around the icon
     * @param position whether the name is placed around the icon
     */
    public void setNameAroundIcon(boolean position) {
        impl.setNameAroundIcon(position);
    }

    /**
     *  get whether the name is placed around the icon
     */
    public boolean isNameAroundIcon() {
        return impl.isNameAroundIcon();
    }

    /**
     *  set the color of the mark name
     * @param color color
     */
    public void setNameColor(int color) {
        impl.setNameColor(color);
    }

    /**
     *  get the color of the mark name
     */
    public int getNameColor() {
        return impl.getNameColor();
    }

    /**
     * Collision Detection
     *
     * @param ignore Whether to ignore or not
     */
    public void setIgnorePlacement(boolean ignore) {
        // MarkerOptions starts ignorePlacement at true.
        impl.setIgnorePlacement(ignore);
    }

    /**
     * Get Collision Detection
     *
     * @return Ignore the collision detection
     */
    public boolean isIgnorePlacement() {
        return impl.isIgnorePlacement();
    }

    /**
     * The collision detection is enabled
     *
     * overlap or not to hide the mark, is set to true will be displayed
     *
     * @param overlap Whether overlay
     */
    public void setAllowOverlap(boolean overlap) {
        // MarkerOptions starts allowOverlap at true. Together with ignorePlacement, this decides
        // how the marker takes part in collision detection.
        impl.setAllowOverlap(overlap);
    }

    /**
     *  Get the collision detection is enabled
     *
     * @return Collision detection is enabled
     */
    public boolean isAllowOverlap() {
        return impl.isAllowOverlap();
    }

    /**
     *  Set whether the marker can be dragged
     */
    public void setDraggable(boolean draggable) {
        impl.setDraggable(draggable);
    }

    public boolean isDraggable() {
        return impl.isDraggable();
    }

    /**
     *  Get animation interval.
     */
    public int getPeriod() {
        // Animation interval. MarkerOptions starts it at 20.
        return impl.getPeriod();
    }

    public MarkerOptions getOptions() {
        // The cast throws ClassCastException if the overlay returns options of any other type.
        return (MarkerOptions) impl.getOptions();
    }

    public void setUseSharedLayer(boolean useSharedLayer) {
        // MarkerOptions starts useSharedLayer at true.
        impl.setUseSharedLayer(useSharedLayer);
    }


    public boolean isUseSharedLayer() {
        return impl.isUseSharedLayer();
    }

    public void setPeriod(int period) {
        impl.setPeriod(period);
    }

    /**
     * set marker options
     * @param markerOptions the options to apply
     */
    public void setOptions(MarkerOptions markerOptions) {
        impl.setOptions(markerOptions);
    }

    /**
     * Set the mark scale
     * @param scale the scale
     */
    public void setScale(float scale) {
        impl.setScale(scale);
    }


    /**
     * get the mark scale
     * @return the mark scale
     */
    public float getScale() {
        return impl.getScale();
    }



}
