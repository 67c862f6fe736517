/*
 * Marks null with a placeholder string; read consumes that string so later fields stay aligned,
 * then returns null.
 */
package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;

/**
 * 空转换类
 *
 */
public class NullTransfer implements TypeTransfer {
    @Override
    public void write(Object in, Parcel dest) {
        dest.writeString("null");
    }

    @Override
    public Object read(Parcel source) {
        source.readString();
        return null;
    }

    @Override
    public boolean matches(Object in) {
        return in == null;
    }
}
