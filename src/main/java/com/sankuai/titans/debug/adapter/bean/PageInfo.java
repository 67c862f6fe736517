/*
 * Moves a title, url and description through a Parcel. writeToParcel and the Parcel constructor
 * agree on that three-string order.
 */
package com.sankuai.titans.debug.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PageInfo implements Parcelable {
    public String title;
    public String url;
    public String description;

    public PageInfo() {

    }

    /**
     * Reads follow writeToParcel's order exactly. Adding a field means adding it at the same
     * position in both methods, or later values shift into the wrong fields.
     */
    protected PageInfo(Parcel in) {
        title = in.readString();
        url = in.readString();
        description = in.readString();
    }

    public static final Creator<PageInfo> CREATOR = new Creator<PageInfo>() {
        @Override
        public PageInfo createFromParcel(Parcel in) {
            return new PageInfo(in);
        }

        @Override
        public PageInfo[] newArray(int size) {
            return new PageInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(description);
    }
}
