/*
 * Parent mini app context (app id, page path, query) passed with lifecycle events. It is
 * parcelable so it can travel inside MSCAppLifecycleParcel, and any of the three fields may be
 * null.
 */
package com.meituan.msc.modules.api.appLifecycle;

import android.os.Parcel;
import android.os.Parcelable;

import javax.annotation.Nullable;

public class MSCAppLifecycleParams implements Parcelable {
    /**
     * Used when MSCAppLifecycleParcel calls readParcelable to rebuild the params on the receiving
     * side.
     */
    public static final Parcelable.Creator<MSCAppLifecycleParams> CREATOR = new Parcelable.Creator<MSCAppLifecycleParams>() {
        @Override
        public MSCAppLifecycleParams createFromParcel(Parcel parcel) {
            return new MSCAppLifecycleParams(parcel);
        }

        @Override
        public MSCAppLifecycleParams[] newArray(int size) {
            return new MSCAppLifecycleParams[size];
        }
    };

    /** 父小程序AppId，可为null */
    @Nullable
    public String appId;
    /** 父小程序页面路径，可为null */
    @Nullable
    public String pagePath;
    /** 父小程序页面路径参数，可为null */
    @Nullable
    public String query;

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one side without the
     * other swaps values.
     */
    private MSCAppLifecycleParams(Parcel parcel) {
        this.appId = parcel.readString();
        this.pagePath = parcel.readString();
        this.query = parcel.readString();
    }

    public MSCAppLifecycleParams(@Nullable String appId, @Nullable String pagePath, @Nullable String query) {
        this.appId = appId;
        this.pagePath = pagePath;
        this.query = query;
    }

    /**
     * Leaves all three fields null.
     */
    public MSCAppLifecycleParams() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // appId, pagePath and query are written in this order.
        parcel.writeString(appId);
        parcel.writeString(pagePath);
        parcel.writeString(query);
    }
}
