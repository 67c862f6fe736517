/*
 * Lifecycle stages a mini app reports to observers, parceled by ordinal so a stage can cross
 * process boundaries.
 */
package com.meituan.msc.modules.api.appLifecycle;

import android.os.Parcel;
import android.os.Parcelable;

public enum MSCAppLifecycle implements Parcelable {
    /** app 将要进入 */
    MSC_WILL_ENTER_APP_LIFECYCLE,
    /** app 已进入 */
    MSC_DID_ENTER_APP_LIFECYCLE,
    /** app 将要退出 */
    MSC_WILL_LEAVE_APP_LIFECYCLE,
    /** app 启动失败 */
    MSC_LAUNCH_FAIL_APP_LIFECYCLE,
    ;

    public static final Parcelable.Creator<MSCAppLifecycle> CREATOR = new Parcelable.Creator<MSCAppLifecycle>() {
        @Override
        public MSCAppLifecycle createFromParcel(Parcel parcel) {
            // Reads back the ordinal written by writeToParcel, so both processes must share the
            // same constant order; an out-of-range value throws ArrayIndexOutOfBoundsException.
            return MSCAppLifecycle.values()[parcel.readInt()];
        }

        @Override
        public MSCAppLifecycle[] newArray(int size) {
            return new MSCAppLifecycle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.ordinal());
    }
}
