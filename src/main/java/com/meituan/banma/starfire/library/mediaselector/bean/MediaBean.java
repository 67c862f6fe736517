/*
 * Describes one picture or video file, with its type, path, thumbnail path, duration, size and
 * timestamp, so it can be passed between Android components as a Parcelable through writeToParcel
 * and CREATOR. Equality and hash codes use only path, so two beans for the same file match in sets
 * and maps. compareTo orders beans by timestamp, oldest first.
 */
package com.meituan.banma.starfire.library.mediaselector.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaBean implements Parcelable, Comparable {

    public enum MediaType {
        PIC, VIDEO
    }

    public MediaType mediaType;
    public String path;
    public String thumbPath;
    public long duration;
    public long size;
    public long timestamp;

    private MediaBean(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null mediaType is written as PIC. This means readFromParcel's valueOf always gets a
        // name it knows, and a bean sent without a type comes back as PIC.
        dest.writeString((this.mediaType == null ? MediaType.PIC : this.mediaType).name());
        dest.writeString(this.path);
        dest.writeString(this.thumbPath);
        dest.writeLong(this.duration);
        dest.writeLong(this.size);
        dest.writeLong(this.timestamp);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other shifts every later value.
     */
    private void readFromParcel(Parcel in) {
        this.mediaType = MediaType.valueOf(in.readString());
        this.path = in.readString();
        this.thumbPath = in.readString();
        this.duration = in.readLong();
        this.size = in.readLong();
        this.timestamp = in.readLong();
    }

    public MediaBean() {

    }

    /**
     * Android uses this to rebuild beans from a Parcel through the private constructor, and to
     * make typed arrays for them.
     */
    public static final Creator<MediaBean> CREATOR = new Creator<MediaBean>() {
        @Override
        public MediaBean createFromParcel(Parcel in) {
            return new MediaBean(in);
        }

        @Override
        public MediaBean[] newArray(int size) {
            return new MediaBean[size];
        }
    };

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
        return "\n MediaBean" +
                "{" +
                ", mediaType=" + mediaType +
                ", path=" + path + "'" +
                ", thumbPath='" + thumbPath + '\'' +
                ", duration=" + duration +
                ", size=" + size +
                ", timestamp=" + timestamp +
                '}';
    }

    @Override
    public int compareTo(Object o) {
        MediaBean mediaBean = (MediaBean) o;
        // The earlier timestamp sorts first. With this bean at 100 and the other at 200, the
        // result is -1; equal timestamps give 0.
        if (mediaBean.timestamp > timestamp) {
            return -1;
        } else if (mediaBean.timestamp < timestamp) {
            return 1;
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
