/*
 * One wire format: matches selects it for a value, and read must consume exactly what write
 * produced.
 */
package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;

/**
 * 传递类型
 *
 */
public interface TypeTransfer {
    public boolean matches(Object in);

    public void write(Object in, Parcel dest);

    public Object read(Parcel source);
}
