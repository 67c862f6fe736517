/*
 * A mutable description of one camera move on the map. A setter such as zoomTo or newLatLngBounds
 * sets type to one of the TYPE_ codes and stores its arguments in the fields kept for that kind of
 * move. isValid and toString then switch on type and read only those fields. Setters never clear
 * the fields of other kinds, so a reused instance keeps older values, and type alone decides which
 * ones count. A new instance starts at TYPE_NONE, which isValid rejects until a setter is called.
 */
package com.sankuai.meituan.mapsdk.maps;

import android.graphics.Point;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;

public class CameraUpdateMessage {
    /**
     * The codes are not declared in order: they run from 0 to 13, with -1 for none. Several
     * setters (zoomIn, zoomTo, newLatLng, newCameraPosition, both newLatLngBounds overloads, both
     * zoomBy overloads) assign the bare numbers instead of these constants, so changing a value
     * here must be matched in those setters.
     */
    public static final int TYPE_NEW_CAMERA_POSITION = 6;
    public static final int TYPE_NEW_LATLNG = 7;
    public static final int TYPE_NEW_LATLNG_BOUNDS = 9;
    public static final int TYPE_NEW_LATLNG_BOUNDS_HORIZONTAL_VERTICAL = 13;
    public static final int TYPE_NEW_LATLNG_BOUNDS_RECT = 10;
    public static final int TYPE_NEW_LATLNG_BOUNDS_WIDTH_HEIGTH = 12;
    public static final int TYPE_NEW_LATLNG_ZOOM = 8;
    public static final int TYPE_NONE = -1;
    public static final int TYPE_SCROLL_BY = 5;
    public static final int TYPE_SCROLL_BY2 = 11;
    public static final int TYPE_ZOOM_BY = 3;
    public static final int TYPE_ZOOM_BY_POINT = 4;
    public static final int TYPE_ZOOM_IN = 0;
    public static final int TYPE_ZOOM_OUT = 1;
    public static final int TYPE_ZOOM_TO = 2;
    /**
     * width and height are written only by the four-argument newLatLngBounds (type 12), together
     * with newLatLngBoundsParamBounds2 and newLatLngBoundsParamPadding2, which keep its values
     * apart from the two-argument form.
     */
    public int height;
    public CameraPosition newCameraPositionParamCameraPosition;
    public LatLngBounds newLatLngBoundsHorizontalVerticalParamBounds;
    public int newLatLngBoundsHorizontalVerticalParamPaddingHorizontal;
    public int newLatLngBoundsHorizontalVerticalParamPaddingVertical;
    public LatLngBounds newLatLngBoundsParamBounds;
    public LatLngBounds newLatLngBoundsParamBounds2;
    public int newLatLngBoundsParamPadding;
    public int newLatLngBoundsParamPadding2;
    public LatLngBounds newLatLngBoundsRectParamBounds;
    public int newLatLngBoundsRectParamPaddingBottom;
    public int newLatLngBoundsRectParamPaddingLeft;
    public int newLatLngBoundsRectParamPaddingRight;
    public int newLatLngBoundsRectParamPaddingTop;
    public LatLng newLatLngParamLatLng;
    public LatLng newLatLngZoomParamLatLng;
    public float newLatLngZoomParamZoom;
    /**
     * scrollBy and scrollBy2 both write these two fields, and only the type code tells the two
     * moves apart.
     */
    public float scrollByParamPixX;
    public float scrollByParamPixY;
    /**
     * Starts at TYPE_NONE, so a fresh message fails isValid until a setter picks a kind.
     */
    public int type = TYPE_NONE;
    public int width;
    public float zoomByParamAmount;
    /**
     * Only the focused zoomBy (type 4) writes zoomByParamFocus and zoomByParamFocusAmount. The
     * plain zoomBy writes zoomByParamAmount instead.
     */
    public Point zoomByParamFocus;
    public float zoomByParamFocusAmount;
    public float zoomToParamZoom;

    /* 检查CameraUpdateMessage有效性 */
    public boolean isValid() {
        // Each case checks only the fields its setter writes. Floats must be finite, so NaN or
        // infinity fails, and object arguments must be non-null and, where the case calls it, pass
        // their own isValid. For example, zoomTo(Float.NaN) sets type 2 and makes this return
        // false, while zoomTo(18f) makes it return true. zoomIn and zoomOut store nothing, so they
        // pass as soon as type is set.
        switch (type) {
            case TYPE_ZOOM_IN:
            case TYPE_ZOOM_OUT:
                break;
            // TYPE_NONE is rejected here, and any code outside the known set falls to default and
            // is rejected too.
            case TYPE_NONE:
                return false;
            case TYPE_ZOOM_TO:
                if (Float.isNaN(zoomToParamZoom) || Float.isInfinite(zoomToParamZoom)) {
                    return false;
                }
                break;
            case TYPE_ZOOM_BY:
                if (Float.isNaN(zoomByParamAmount) || Float.isInfinite(zoomByParamAmount)) {
                    return false;
                }
                break;
            case TYPE_ZOOM_BY_POINT:
                if (Float.isNaN(zoomByParamFocusAmount) || Float.isInfinite(zoomByParamFocusAmount) || zoomByParamFocus == null) {
                    return false;
                }
                break;
            case TYPE_SCROLL_BY:
                if (Float.isNaN(scrollByParamPixX) || Float.isInfinite(scrollByParamPixX) || Float.isNaN(scrollByParamPixY) || Float.isInfinite(scrollByParamPixY)) {
                    return false;
                }
                break;
            case TYPE_NEW_CAMERA_POSITION:
                if (newCameraPositionParamCameraPosition == null || !newCameraPositionParamCameraPosition.isValid()) {
                    return false;
                }
                break;
            case TYPE_NEW_LATLNG:
                if (newLatLngParamLatLng == null || !newLatLngParamLatLng.isValid()) {
                    return false;
                }
                break;
            case TYPE_NEW_LATLNG_ZOOM:
                if (newLatLngZoomParamLatLng == null || !newLatLngZoomParamLatLng.isValid() || Float.isNaN(newLatLngZoomParamZoom) || Float.isInfinite(newLatLngZoomParamZoom)) {
                    return false;
                }
                break;
            // No case looks at padding values. For the bounds kinds, only the bounds object
            // decides the result.
            case TYPE_NEW_LATLNG_BOUNDS:
                if (newLatLngBoundsParamBounds == null || !newLatLngBoundsParamBounds.isValid()) {
                    return false;
                }
                break;
            case TYPE_NEW_LATLNG_BOUNDS_RECT:
                if (newLatLngBoundsRectParamBounds == null || !newLatLngBoundsRectParamBounds.isValid()) {
                    return false;
                }
                break;
            case TYPE_SCROLL_BY2:
                if (Float.isNaN(scrollByParamPixX) || Float.isInfinite(scrollByParamPixX) || Float.isNaN(scrollByParamPixY) || Float.isInfinite(scrollByParamPixY)) {
                    return false;
                }
                break;
            case TYPE_NEW_LATLNG_BOUNDS_HORIZONTAL_VERTICAL:
                if (newLatLngBoundsHorizontalVerticalParamBounds == null || !newLatLngBoundsHorizontalVerticalParamBounds.isValid()) {
                    return false;
                }
                break;
            case TYPE_NEW_LATLNG_BOUNDS_WIDTH_HEIGTH:
                // The width/height form only needs non-null bounds; the bounds' own isValid,
                // width, height and padding are not consulted.
                if (newLatLngBoundsParamBounds2 == null) {
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    public void newCameraPosition(CameraPosition cameraPosition) {
        type = 6;
        newCameraPositionParamCameraPosition = cameraPosition;
    }

    public void newLatLng(LatLng latLng) {
        type = 7;
        newLatLngParamLatLng = latLng;
    }

    /**
     * Two-argument bounds fit (type 9). It writes newLatLngBoundsParamBounds and
     * newLatLngBoundsParamPadding, which the four-argument overload leaves alone.
     */
    public void newLatLngBounds(LatLngBounds latLngBounds, int padding) {
        type = 9;
        newLatLngBoundsParamBounds = latLngBounds;
        newLatLngBoundsParamPadding = padding;
    }

    /**
     * Type 12 writes the fields ending in 2 plus width and height, so both overloads can be set on
     * one instance without overwriting each other's bounds.
     */
    public void newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        type = 12;
        newLatLngBoundsParamBounds2 = bounds;
        newLatLngBoundsParamPadding2 = padding;
        this.width = width;
        this.height = height;
    }

    /**
     * Stores one horizontal and one vertical padding, where newLatLngBoundsRect below takes four
     * separate sides.
     */
    public void newLatLngBoundsHorizontalVertical(LatLngBounds latLngBounds, int paddingHorizontal, int paddingVertical) {
        type = TYPE_NEW_LATLNG_BOUNDS_HORIZONTAL_VERTICAL;
        newLatLngBoundsHorizontalVerticalParamBounds = latLngBounds;
        newLatLngBoundsHorizontalVerticalParamPaddingHorizontal = paddingHorizontal;
        newLatLngBoundsHorizontalVerticalParamPaddingVertical = paddingVertical;
    }

    public void newLatLngBoundsRect(LatLngBounds latLngBounds, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        type = TYPE_NEW_LATLNG_BOUNDS_RECT;
        newLatLngBoundsRectParamBounds = latLngBounds;
        newLatLngBoundsRectParamPaddingLeft = paddingLeft;
        newLatLngBoundsRectParamPaddingRight = paddingRight;
        newLatLngBoundsRectParamPaddingTop = paddingTop;
        newLatLngBoundsRectParamPaddingBottom = paddingBottom;
    }

    /**
     * Centre and zoom travel together. isValid requires a valid, non-null LatLng and a finite
     * zoom.
     */
    public void newLatLngZoom(LatLng latLng, float zoom) {
        type = TYPE_NEW_LATLNG_ZOOM;
        newLatLngZoomParamLatLng = latLng;
        newLatLngZoomParamZoom = zoom;
    }

    public void scrollBy(float pixX, float pixY) {
        type = TYPE_SCROLL_BY;
        scrollByParamPixX = pixX;
        scrollByParamPixY = pixY;
    }

    /**
     * Same fields as scrollBy; only the type code (11) differs. toString has no case for it, so it
     * prints just the type.
     */
    public void scrollBy2(float x, float y) {
        type = TYPE_SCROLL_BY2;
        scrollByParamPixX = x;
        scrollByParamPixY = y;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CameraUpdate[");
        sb.append("type:" + type);
        StringBuilder stringBuilder;
        // Appends ",name:value" pairs for the current type after the type code. For example,
        // zoomTo(3.5f) gives "CameraUpdate[type:2,zoom:3.5]". Kinds with no case here (zoomIn,
        // zoomOut, scrollBy2, the width/height bounds form, none) print only the type, for example
        // "CameraUpdate[type:0]". Object fields are joined by string concatenation or
        // StringBuilder.append, so a null prints as "null" instead of throwing.
        switch (type) {
            case TYPE_ZOOM_TO:
                stringBuilder = new StringBuilder();
                stringBuilder.append(",zoom:");
                stringBuilder.append(zoomToParamZoom);
                sb.append(stringBuilder.toString());
                break;
            case TYPE_ZOOM_BY:
                stringBuilder = new StringBuilder();
                stringBuilder.append(",amount:");
                stringBuilder.append(zoomByParamAmount);
                sb.append(stringBuilder.toString());
                break;
            case TYPE_ZOOM_BY_POINT:
                sb.append(",amount:" + zoomByParamFocusAmount);
                stringBuilder = new StringBuilder();
                stringBuilder.append(",focus:");
                stringBuilder.append(zoomByParamFocus);
                sb.append(stringBuilder.toString());
                break;
            case TYPE_SCROLL_BY:
                sb.append(",PixX:" + scrollByParamPixX);
                stringBuilder = new StringBuilder();
                stringBuilder.append(",PixY:");
                stringBuilder.append(scrollByParamPixY);
                sb.append(stringBuilder.toString());
                break;
            case TYPE_NEW_CAMERA_POSITION:
                stringBuilder = new StringBuilder();
                stringBuilder.append(",cameraPosition:");
                stringBuilder.append(newCameraPositionParamCameraPosition);
                sb.append(stringBuilder.toString());
                break;
            case TYPE_NEW_LATLNG:
                stringBuilder = new StringBuilder();
                stringBuilder.append(",latLng:");
                stringBuilder.append(newLatLngParamLatLng);
                sb.append(stringBuilder.toString());
                break;
            case TYPE_NEW_LATLNG_ZOOM:
                sb.append(",latLng:" + newLatLngZoomParamLatLng);
                stringBuilder = new StringBuilder();
                stringBuilder.append(",zoom:");
                stringBuilder.append(newLatLngZoomParamZoom);
                sb.append(stringBuilder.toString());
                break;
            case TYPE_NEW_LATLNG_BOUNDS:
                sb.append(",bounds:" + newLatLngBoundsParamBounds);
                stringBuilder = new StringBuilder();
                stringBuilder.append(",padding:");
                stringBuilder.append(newLatLngBoundsParamPadding);
                sb.append(stringBuilder.toString());
                break;
            // Prints all four sides in the order left, right, top, bottom, which is the same order
            // newLatLngBoundsRect takes them.
            case TYPE_NEW_LATLNG_BOUNDS_RECT:
                sb.append(",bounds:" + newLatLngBoundsRectParamBounds);
                sb.append(",paddingLeft:" + newLatLngBoundsRectParamPaddingLeft);
                sb.append(",paddingRight:" + newLatLngBoundsRectParamPaddingRight);
                sb.append(",paddingTop:" + newLatLngBoundsRectParamPaddingTop);
                stringBuilder = new StringBuilder();
                stringBuilder.append(",paddingBottom:");
                stringBuilder.append(newLatLngBoundsRectParamPaddingBottom);
                sb.append(stringBuilder.toString());
                break;
            case TYPE_NEW_LATLNG_BOUNDS_HORIZONTAL_VERTICAL:
                sb.append(",bounds:" + newLatLngBoundsHorizontalVerticalParamBounds);
                sb.append(",paddingHorizontal:" + newLatLngBoundsHorizontalVerticalParamPaddingHorizontal);
                stringBuilder = new StringBuilder();
                stringBuilder.append(",paddingVertical:");
                stringBuilder.append(newLatLngBoundsHorizontalVerticalParamPaddingVertical);
                sb.append(stringBuilder.toString());
                break;
        }
        sb.append("]");
        return sb.toString();
    }

    public void zoomBy(float amount) {
        type = 3;
        zoomByParamAmount = amount;
    }

    /**
     * Focused zoom (type 4). The amount goes to zoomByParamFocusAmount, not zoomByParamAmount, so
     * isValid and toString read different fields than for the plain overload.
     */
    public void zoomBy(float amount, Point focus) {
        type = 4;
        zoomByParamFocusAmount = amount;
        zoomByParamFocus = focus;
    }

    /**
     * Only type changes; no argument is stored, and the step size is left to whatever consumes the
     * message.
     */
    public void zoomIn() {
        type = 0;
    }

    public void zoomOut() {
        type = 1;
    }

    /**
     * isValid accepts any finite zoom; no range is enforced here.
     */
    public void zoomTo(float zoom) {
        type = 2;
        zoomToParamZoom = zoom;
    }
}
