/*
 * Holds FilterModel, a Parcelable description of one filter (names, paths, category, flags, scale,
 * type, extra data, tag, version and an optional thumbnail) that can pass between Android
 * components.
 */
package com.dianping.video.util;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class FilterManager {
    public static class FilterModel implements Parcelable {
        public String name;
        public String path;
        public String lutPath;
        public String category;
        public String description;
        public boolean enabled;
        public float scale;
        public int type;
        public String extra;
        public String tag;
        public int version;
        public Bitmap thumbnail = null;

        /**
         * Reads fields in exactly the order writeToParcel writes them, so adding or reordering a
         * field in only one of the two methods misaligns every later value. The thumbnail is never
         * parceled and stays null after unparceling.
         */
        protected FilterModel(Parcel in) {
            scale = 1f;

            name = in.readString();
            path = in.readString();
            lutPath = in.readString();
            category = in.readString();
            description = in.readString();
            enabled = in.readByte() != 0;
            scale = in.readFloat();
            type = in.readInt();
            extra = in.readString();
            tag = in.readString();
            version = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(path);
            dest.writeString(lutPath);
            dest.writeString(category);
            dest.writeString(description);
            // The boolean travels as one byte, 1 or 0, and any nonzero byte reads back as true.
            dest.writeByte((byte) (enabled ? 1 : 0));
            dest.writeFloat(scale);
            dest.writeInt(type);
            dest.writeString(extra);
            dest.writeString(tag);
            dest.writeInt(version);
        }

        /**
         * Android uses CREATOR to rebuild single instances and arrays from a Parcel.
         */
        public static final Creator<FilterModel> CREATOR = new Creator<FilterModel>() {
            @Override
            public FilterModel createFromParcel(Parcel in) {
                return new FilterModel(in);
            }

            @Override
            public FilterModel[] newArray(int size) {
                return new FilterModel[size];
            }
        };
    }
}
