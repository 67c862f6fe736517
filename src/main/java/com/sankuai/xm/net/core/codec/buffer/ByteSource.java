package com.sankuai.xm.net.core.codec.buffer;

/**
 * Random read access to the bytes of a buffer of type T (a byte array, a ByteBuffer...), for the
 * IM codec's readers.
 */
public interface ByteSource<T> {
    byte byteAt(int index);
}
