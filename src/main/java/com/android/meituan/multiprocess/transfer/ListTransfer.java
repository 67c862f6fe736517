/*
 * Writes a list as its size followed by, for each entry, the entry transfer's class name and the
 * entry data through TransferRegistry; read rebuilds the entries in the same order.
 */
package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;

import com.android.meituan.multiprocess.Logger;
import com.android.meituan.multiprocess.exception.TransferException;

import java.util.LinkedList;
import java.util.List;

/**
 * 列表转换类
 *
 */
public class ListTransfer implements TypeTransfer {
    @Override
    public boolean matches(Object in) {
        return in instanceof List;
    }

    @Override
    public void write(Object in, Parcel dest) {
        List list = (List) in;
        dest.writeInt(list.size());
        for (int i = 0; i < list.size(); i++) {
            Object entry = list.get(i);
            TypeTransfer entryTransfer = TransferRegistry.findTransfer(entry);
            // An entry with no matching transfer aborts write with an IllegalArgumentException
            // carrying TransferException's message.
            if (entryTransfer == null) {
                Logger.log("writeToParcel, transfer(%s) not found" + entry.getClass().getName());
                throw new IllegalArgumentException(TransferException.formatMessage(entry.getClass().getName()));
            }
            dest.writeString(entryTransfer.getClass().getName());
            TransferRegistry.writeValue(entry, dest);
        }
    }

    @Override
    public Object read(Parcel source) {
        // Read always returns a LinkedList, whatever List type was written.
        List list = new LinkedList();
        // For example, ["a", 1] is read as count 2 followed by two name-plus-data records.
        int amount = source.readInt();
        for (int i = 0; i < amount; i++) {
            Object entryResult = TransferRegistry.readValue(source.readString(), source);
            list.add(entryResult);
        }
        return list;
    }
}
