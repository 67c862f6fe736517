/*
 * Describes one segment of a download, a byte range together with the local file that holds it,
 * and can be passed in a Parcel or written by Java serialization.
 */
package com.meituan.banma.downloadmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DownloadInfo implements Parcelable, Serializable {
    //段的起始位置
    public long startPosition;
    //段的结束位置
    public long endPosition;
    //本地文件路径
    public String filePath;

    /**
     * Empty constructor for callers that fill in the public fields directly.
     */
    public DownloadInfo() {
    }

    /**
     * Reads the values in the same order writeToParcel writes them: start, end, then path.
     */
    protected DownloadInfo(Parcel in) {
        startPosition = in.readLong();
        endPosition = in.readLong();
        filePath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            return new DownloadInfo(in);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startPosition);
        dest.writeLong(endPosition);
        dest.writeString(filePath);
    }
}
