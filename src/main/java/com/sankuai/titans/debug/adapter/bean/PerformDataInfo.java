/*
 * Holds a startTime and an endTime as two longs and moves them through a Parcel, writing and
 * reading startTime first.
 */
package com.sankuai.titans.debug.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 页面性能耗时的信息
 *
 */
public class PerformDataInfo implements Parcelable {

    /**
     * Neither the unit nor the order of the two times is enforced here. After the no-argument
     * constructor, both are 0 until a caller sets them.
     */
    public long startTime;
    public long endTime;

    public PerformDataInfo() {

    }

    protected PerformDataInfo(Parcel in) {
        startTime = in.readLong();
        endTime = in.readLong();
    }

    public static final Creator<PerformDataInfo> CREATOR = new Creator<PerformDataInfo>() {
        @Override
        public PerformDataInfo createFromParcel(Parcel in) {
            return new PerformDataInfo(in);
        }

        @Override
        public PerformDataInfo[] newArray(int size) {
            return new PerformDataInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }
}
