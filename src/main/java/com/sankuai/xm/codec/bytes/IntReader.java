/*
 * Reads a 32-bit int from four consecutive bytes of a ByteSource starting at sourceIndex, in
 * either byte order; both paths hand the bytes to one packing step most-significant first.
 */
package com.sankuai.xm.codec.bytes;

import com.sankuai.xm.net.core.codec.buffer.ByteSource;

/**
 * 从字节中读取int值.
 */
public class IntReader {

    public static <T> int readInt(ByteSource<T> source, int sourceIndex, boolean isBigEndian) {
        return isBigEndian ? readBigEndian(source, sourceIndex) : readLittleEndian(source, sourceIndex);
    }

    private static <T> int readBigEndian(ByteSource<T> source, int sourceIndex) {
        return pack(source.byteAt(sourceIndex),
                source.byteAt(sourceIndex + 1), source.byteAt(sourceIndex + 2), source.byteAt(sourceIndex + 3));
    }

    private static <T> int readLittleEndian(ByteSource<T> source, int sourceIndex) {
        return pack(source.byteAt(sourceIndex + 3),
                source.byteAt(sourceIndex + 2), source.byteAt(sourceIndex + 1), source.byteAt(sourceIndex));
    }

    private static int pack(byte b0, byte b1, byte b2, byte b3) {
        // Only b0 keeps its sign, since it fills the top byte; the others are masked to 0..255 so
        // sign extension cannot set higher bits, e.g. bytes 0x01,0xFF,0x00,0x02 give 0x01FF0002.
        return b0 << 24 | (b1 & 255) << 16 | (b2 & 255) << 8 | b3 & 255;
    }

}
