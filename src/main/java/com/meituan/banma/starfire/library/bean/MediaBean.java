/*
 * Describes one picture or video item (file path, thumbnail path, duration, size, timestamp) that
 * can pass through an Android Parcel, sorts by timestamp and is matched by path. writeToParcel
 * stores the fields in a fixed order, CREATOR builds a new instance through the private
 * constructor, and readFromParcel reads them back in that same order, so the two methods must
 * change together.
 */
package com.meituan.banma.starfire.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaBean implements Comparable, Parcelable {

    public MediaType mediaType;
    public String path;
    public String thumbPath;
    public long duration; // 视频长度
    public long size;
    public long timestamp;

    public MediaBean() {

    }

    /**
     * Raw Creator whose typed helper methods back the untyped createFromParcel and newArray
     * overrides.
     */
    public static final Parcelable.Creator<MediaBean> CREATOR = new Parcelable.Creator() {

        public MediaBean[] createBeanArray(int size) {
            return new MediaBean[size];
        }

        public MediaBean createBean(Parcel source) {
            return new MediaBean(source);
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return createBean(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createBeanArray(size);
        }
    };

    private MediaBean(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private void readFromParcel(Parcel parcel) {
        // Reads the enum by name; writeToParcel writes a null type as PIC, so a null type comes
        // back as PIC rather than failing here.
        mediaType = MediaType.valueOf(parcel.readString());
        path = parcel.readString();
        thumbPath = parcel.readString();
        duration = parcel.readLong();
        size = parcel.readLong();
        timestamp = parcel.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString((mediaType == null) ? MediaType.PIC.name() : mediaType.name());
        dest.writeString(path);
        dest.writeString(thumbPath);
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeLong(timestamp);
    }

    public enum MediaType {
        PIC, // 图片
        VIDEO // 视频
    }

    @Override
    public String toString() {
        return "\n MediaBean{" +
                ", mediaType=" + mediaType +
                ", path=" + path + '\'' +
                ", thumbPath='" + thumbPath + '\'' +
                ", duration=" + duration +
                ", size=" + size +
                ", timestamp=" + timestamp + "}";
    }

    @Override
    public int compareTo(Object another) {
        // Ascending by timestamp: an item stamped 100 compared with one stamped 200 returns -1, so
        // it sorts first; equal stamps return 0 even when paths differ.
        if (((MediaBean) another).timestamp > this.timestamp) {
            return -1;
        } else if (((MediaBean) another).timestamp < this.timestamp) {
            return 1;
        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        MediaBean mediaBean = (MediaBean) obj;
        // Identity is the path alone, so two items with the same path but different type or
        // timestamp are equal; hashCode uses the same path to stay consistent.
        return this.path.equals(mediaBean.path);
    }

    @Override
    public int hashCode() {
        return this.path.hashCode();
    }
}
