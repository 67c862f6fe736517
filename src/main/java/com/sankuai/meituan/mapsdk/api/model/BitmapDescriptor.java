/*
 * Pairs a bitmap with a string id and caches the bitmap's pixel width and height. It converts to
 * and from the render SDK's descriptor type and supports Parcel transfer. Instances are built
 * either from an id and a bitmap, which takes the size from the bitmap, or from a Parcel, which
 * reads the four fields back in write order.
 */
package com.sankuai.meituan.mapsdk.api.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class BitmapDescriptor implements Parcelable {
    private final Bitmap bitmap;
    private final String id;
    private final int width;
    private final int height;
    public static final Creator<BitmapDescriptor> CREATOR = new Creator<BitmapDescriptor>() {
        @Override
        public BitmapDescriptor createFromParcel(final Parcel source) {
            return new BitmapDescriptor(source);
        }

        @Override
        public BitmapDescriptor[] newArray(final int size) {
            return new BitmapDescriptor[size];
        }
    };

    /**
     * Fields are read in the order writeToParcel writes them: bitmap, id, width, height. Changing
     * one side without the other misreads the Parcel.
     */
    protected BitmapDescriptor(final Parcel in) {
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.id = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    /**
     * Requires a non-null bitmap, because its width and height are read here.
     */
    BitmapDescriptor(final String id, final Bitmap bitmap) {
        this.id = id;
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }


    public static BitmapDescriptor getFromRender(com.meituan.mtmap.rendersdk.BitmapDescriptor renderDescriptor) {
        return new BitmapDescriptor(renderDescriptor.getId(), renderDescriptor.getBitmap());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Equality uses only the bitmap and the id, and hashCode combines the same two fields. Width
     * and height are not compared.
     */
    @Override
    public boolean equals(final Object other) {

        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        final BitmapDescriptor that = (BitmapDescriptor) other;

        if (!bitmap.equals(that.bitmap)) {
            return false;
        }
        return id.equals(that.id);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int hashCode() {
        int result = bitmap.hashCode();
        result = 31 * result + id.hashCode();
        return result;
    }

    /**
     * Builds a new render-SDK descriptor with the same id and bitmap. getFromRender does the
     * reverse and recomputes width and height from the bitmap.
     */
    public com.meituan.mtmap.rendersdk.BitmapDescriptor toRender() {
        return new com.meituan.mtmap.rendersdk.BitmapDescriptor(id, bitmap);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(this.bitmap, flags);
        dest.writeString(this.id);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }
}
