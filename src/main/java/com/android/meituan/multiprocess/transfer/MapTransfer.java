/*
 * Writes a map as its entry count followed by, for each entry, the key and then the value, each
 * preceded by its transfer's class name so read can choose the decoder. Read returns a HashMap
 * whatever Map type was written, and decodes pairs in the same key-then-value order.
 */
package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;

import com.android.meituan.multiprocess.Logger;
import com.android.meituan.multiprocess.exception.TransferException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 映射转换类
 *
 */
public class MapTransfer implements TypeTransfer {
    @Override
    public boolean matches(Object in) {
        return in instanceof Map;
    }

    @Override
    public void write(Object in, Parcel dest) {
        Map map = (Map) in;
        dest.writeInt(map.size());
        Set<Map.Entry> entrySet = map.entrySet();
        for (Map.Entry entry : entrySet) {
            Object k = entry.getKey();
            TypeTransfer kTransfer = TransferRegistry.findTransfer(k);
            // A key or value with no matching transfer aborts write with an
            // IllegalArgumentException.
            if (kTransfer == null) {
                Logger.log("writeToParcel, keyTransfer(%s) not found" + (k != null ? k.getClass().getName() : null));
                throw new IllegalArgumentException(TransferException.formatMessage(k.getClass().getName()));
            }
            dest.writeString(kTransfer.getClass().getName());
            TransferRegistry.writeValue(k, dest);

            Object v = entry.getValue();
            TypeTransfer vTransfer = TransferRegistry.findTransfer(v);
            if (vTransfer == null) {
                Logger.log("writeToParcel, valueTransfer(%s) not found" + (v != null ? v.getClass().getName() : null));
                throw new IllegalArgumentException(TransferException.formatMessage(v.getClass().getName()));
            }
            dest.writeString(vTransfer.getClass().getName());
            TransferRegistry.writeValue(v, dest);
        }
    }

    @Override
    public Object read(Parcel source) {
        Map map = new HashMap();
        int amount = source.readInt();
        for (int i = 0; i < amount; ++i) {
            // The key must be read before the value to match the write order; for example, {"k":
            // 1} is count 1, then a name and "k", then a name and 1.
            Object k = TransferRegistry.readValue(source.readString(), source);
            Object v = TransferRegistry.readValue(source.readString(), source);
            // Keys that decode as equal collapse into one entry, so the result can be smaller than
            // the count.
            map.put(k, v);
        }
        return map;
    }
}
