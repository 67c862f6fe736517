/*
 * Holds one picture or video entry (path, thumbnail, duration, size, timestamp) and carries it
 * between screens as a Parcelable. Parcel writing and reading use the same field order, so a new
 * field must go into both at the same place. Equality and hashing depend on path alone, so list
 * removals match entries by path, while ordering is by timestamp.
 */
package com.meituan.banma.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaBean implements Parcelable, Comparable {

    public enum MediaType { PIC, VIDEO }

    public MediaType mediaType;
    public String path;
    public String thumbPath;
    public long duration;
    public long size;
    public long timestamp;

    public MediaBean() {
    }

    private MediaBean(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        // Relies on writeToParcel never writing a null name here, since it writes PIC in place of
        // a null type.
        mediaType = MediaType.valueOf(in.readString());
        path = in.readString();
        thumbPath = in.readString();
        duration = in.readLong();
        size = in.readLong();
        timestamp = in.readLong();
    }

    public static final Parcelable.Creator<MediaBean> CREATOR = new Parcelable.Creator<MediaBean>() {

        @Override
        public MediaBean createFromParcel(final Parcel in) {
            return readBean(in);
        }

        @Override
        public MediaBean[] newArray(final int size) {
            return newBeanArray(size);
        }

        public MediaBean readBean(final Parcel in) {
            return new MediaBean(in);
        }

        public MediaBean[] newBeanArray(final int size) {
            return new MediaBean[size];
        }
    };

    @Override
    public int compareTo(Object other) {
        long time = ((MediaBean) other).timestamp;
        // Sorts ascending by timestamp: with this at 5 and other at 10 the result is -1, so the
        // earlier item comes first; equal timestamps give 0.
        return time > this.timestamp ? -1 : time < this.timestamp ? 1 : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaBean mediaBean = (MediaBean) o;
        return path.equals(mediaBean.path);

    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "\n MediaBean{" +
                ", mediaType=" + mediaType +
                ", path=" + path + '\'' +
                ", thumbPath='" + thumbPath + '\'' +
                ", duration=" + duration +
                ", size=" + size +
                ", timestamp=" + timestamp +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is stored as PIC so that valueOf on the reading side always gets a valid
        // constant name.
        dest.writeString(mediaType == null ? MediaType.PIC.name() : mediaType.name());
        dest.writeString(path);
        dest.writeString(thumbPath);
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeLong(timestamp);
    }
}
