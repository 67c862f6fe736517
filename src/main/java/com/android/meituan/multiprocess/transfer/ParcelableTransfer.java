/*
 * Delegates to Parcel.writeParcelable with flags 0 and to readParcelable, which resolves the class
 * with this transfer's own class loader, so the Parcelable type must be visible to that loader.
 */
package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable转换类
 *
 */
public class ParcelableTransfer implements TypeTransfer {
    @Override
    public boolean matches(Object in) {
        return in instanceof Parcelable;
    }

    @Override
    public void write(Object in, Parcel dest) {
        dest.writeParcelable((Parcelable) in, 0);
    }

    @Override
    public Object read(Parcel source) {
        return source.readParcelable(getClass().getClassLoader());
    }
}
