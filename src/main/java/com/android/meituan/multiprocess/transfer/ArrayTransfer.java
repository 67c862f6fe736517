/*
 * Writes an object array as its component class name, its length, and then each element as its
 * transfer's class name followed by that transfer's data; read reverses this and rebuilds an array
 * of the same component type. Null elements are written with the transfer registered for
 * NullTransfer.
 */
package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;

import com.android.meituan.multiprocess.Logger;
import com.android.meituan.multiprocess.exception.TransferException;

import java.lang.reflect.Array;

/**
 * 数组转换类
 *
 */
public class ArrayTransfer implements TypeTransfer {
    @Override
    public boolean matches(Object in) {
        if (in == null) {
            return false;
        }
        Class classOfType = in.getClass();
        return classOfType.isArray();
    }

    @Override
    public void write(Object in, Parcel dest) {
        // The cast limits write to arrays of reference types, such as String[].
        Object[] array = (Object[]) in;
        Class classOfEntry = array.getClass().getComponentType();
        dest.writeString(classOfEntry.getName());
        dest.writeInt(array.length);
        for (int i = 0; i < array.length; ++i) {
            Object entry = array[i];
            TypeTransfer entryTransfer = null;
            if (entry == null) {
                entryTransfer = TransferRegistry.findTransfer(NullTransfer.class);
            } else {
                entryTransfer = TransferRegistry.findTransfer(entry);
            }
            if (entryTransfer == null) {
                Logger.log("writeToParcel, transfer(%s) not found" + entry.getClass().getName());
                throw new IllegalArgumentException(TransferException.formatMessage(entry.getClass().getName()));
            }
            // The transfer name goes before each element so read can pick the decoder through
            // TransferRegistry.readValue.
            dest.writeString(entryTransfer.getClass().getName());
            entryTransfer.write(entry, dest);
        }
    }

    @Override
    public Object read(Parcel source) {
        try {
            // An unknown component class on the reading side surfaces as a RuntimeException
            // wrapping ClassNotFoundException.
            Class classOfEntry = Class.forName(source.readString());
            int length = source.readInt();
            Object[] array = (Object[]) Array.newInstance(classOfEntry, length);
            for (int i = 0; i < length; i++) {
                Object entry = TransferRegistry.readValue(source.readString(), source);
                array[i] = entry;
            }
            return array;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
