/*
 * Writes boxed numbers, booleans, characters and strings as an int tag followed by the value, and
 * read switches on the tag to decode it. The tags are 1 Integer, 2 Float, 3 Boolean, 4 String, 5
 * Byte, 6 Long, 7 Double and 8 Character.
 */
package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;

/**
 * 原始数据转换类
 *
 */
public class PrimitiveTransfer implements TypeTransfer {
    @Override
    public boolean matches(Object in) {
        // Short is not among the matched types.
        boolean match = false;
        if (in instanceof Integer) {
            match = true;
        } else if (in instanceof Float) {
            match = true;
        } else if (in instanceof Boolean) {
            match = true;
        } else if (in instanceof String) {
            match = true;
        } else if (in instanceof Byte) {
            match = true;
        } else if (in instanceof Long) {
            match = true;
        } else if (in instanceof Double) {
            match = true;
        } else if (in instanceof Character) {
            match = true;
        }
        return match;
    }

    @Override
    public void write(Object in, Parcel dest) {
        if (in instanceof Integer) {
            dest.writeInt(1);
            dest.writeInt((Integer) in);
        } else if (in instanceof Float) {
            dest.writeInt(2);
            dest.writeFloat((Float) in);
        } else if (in instanceof Boolean) {
            dest.writeInt(3);
            // Booleans travel as an int; for example, true writes tag 3 and then 1.
            dest.writeInt((Boolean) in ? 1 : 0);
        } else if (in instanceof String) {
            dest.writeInt(4);
            dest.writeString((String) in);
        } else if (in instanceof Byte) {
            dest.writeInt(5);
            dest.writeByte((Byte) in);
        } else if (in instanceof Long) {
            dest.writeInt(6);
            dest.writeLong((Long) in);
        } else if (in instanceof Double) {
            dest.writeInt(7);
            dest.writeDouble((Double) in);
        } else if (in instanceof Character) {
            // A Character travels as a one-character string, and read takes charAt(0) to restore
            // it.
            dest.writeInt(8);
            dest.writeString(String.valueOf(in));
        } else {
            // Unmatched values write tag 0 with no payload, which read decodes as null.
            dest.writeInt(0);
        }
    }

    @Override
    public Object read(Parcel source) {
        // The tag is read first because the width of the payload depends on it.
        int type = source.readInt();
        Object result = null;
        // These cases must mirror the tags in write; a mismatch shifts every later read in the
        // parcel.
        switch (type) {
            case 1:
                result = source.readInt();
                break;
            case 2:
                result = source.readFloat();
                break;
            case 3:
                // Any value other than 1 reads as false.
                result = source.readInt() == 1 ? true : false;
                break;
            case 4:
                result = source.readString();
                break;
            case 5:
                result = source.readByte();
                break;
            case 6:
                result = source.readLong();
                break;
            case 7:
                result = source.readDouble();
                break;
            case 8:
                String string = source.readString();
                result = string.charAt(0);
                break;
            default:
                break;
        }
        return result;
    }
}
