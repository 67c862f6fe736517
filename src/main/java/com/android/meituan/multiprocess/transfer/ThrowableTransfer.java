/*
 * Sends a Throwable through Java serialization with Parcel.writeSerializable and reads it back
 * with readSerializable, so the exception and everything it references must be serializable.
 */
package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;

/**
 * 异常转换类
 *
 */
public class ThrowableTransfer implements TypeTransfer {
    @Override
    public boolean matches(Object in) {
        if (in instanceof Throwable) {
            return true;
        }
        return false;
    }

    @Override
    public void write(Object in, Parcel dest) {
        dest.writeSerializable((Throwable) in);
    }

    @Override
    public Object read(Parcel source) {
        return source.readSerializable();
    }
}
