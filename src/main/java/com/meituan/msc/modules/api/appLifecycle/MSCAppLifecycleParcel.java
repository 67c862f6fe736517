/*
 * Bundles a lifecycle stage, the target app id and the parent params into one parcelable message.
 * The IPC utility publishes it, and the manager's listener unpacks it for dispatchEvent.
 */
package com.meituan.msc.modules.api.appLifecycle;

import android.os.Parcel;
import android.os.Parcelable;

public class MSCAppLifecycleParcel implements Parcelable {
    public static final Parcelable.Creator<MSCAppLifecycleParcel> CREATOR = new Parcelable.Creator<MSCAppLifecycleParcel>() {
        @Override
        public MSCAppLifecycleParcel createFromParcel(Parcel parcel) {
            return new MSCAppLifecycleParcel(parcel);
        }

        @Override
        public MSCAppLifecycleParcel[] newArray(int size) {
            return new MSCAppLifecycleParcel[size];
        }
    };

    /**
     * Package-private so the manager's listener can read these fields directly.
     */
    MSCAppLifecycle lifecycle;
    String appId;
    MSCAppLifecycleParams params;

    private MSCAppLifecycleParcel(Parcel parcel) {
        // The read order mirrors writeToParcel: stage, app id, then params. Each nested object is
        // rebuilt with its own class loader.
        this.lifecycle = parcel.readParcelable(MSCAppLifecycle.class.getClassLoader());
        this.appId = parcel.readString();
        this.params = parcel.readParcelable(MSCAppLifecycleParams.class.getClassLoader());
    }

    public MSCAppLifecycleParcel(MSCAppLifecycle lifecycle, String appId, MSCAppLifecycleParams params) {
        this.lifecycle = lifecycle;
        this.appId = appId;
        this.params = params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A null params is written as null by writeParcelable and read back as null.
        parcel.writeParcelable(this.lifecycle, 0);
        parcel.writeString(this.appId);
        parcel.writeParcelable(this.params, 0);
    }
}
