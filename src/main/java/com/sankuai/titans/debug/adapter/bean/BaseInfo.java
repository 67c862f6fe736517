/*
 * Carries a name and a url string across a Parcel. writeToParcel writes name and then url, and the
 * Parcel constructor reads them back in that order.
 */
package com.sankuai.titans.debug.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 基本信息
 *
 */
public class BaseInfo implements Parcelable {

    public String name;
    public String url;

    public BaseInfo() {

    }

    /**
     * Reads must mirror writeToParcel field for field; swapping the two reads would swap name and
     * url.
     */
    protected BaseInfo(Parcel in) {
        name = in.readString();
        url = in.readString();
    }

    public static final Creator<BaseInfo> CREATOR = new Creator<BaseInfo>() {
        @Override
        public BaseInfo createFromParcel(Parcel in) {
            return new BaseInfo(in);
        }

        @Override
        public BaseInfo[] newArray(int size) {
            return new BaseInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
    }
}
