package com.meituan.android.privacy.interfaces.config;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A config that writes itself to, and reads itself back from, the privacy store's binary form.
 * The buffer is scratch space the writer and reader may share between values.
 */
public interface BinarySerializable {
    void writeTo(DataOutput dos, ByteBuffer buffer) throws IOException;

    void readFrom(DataInput dis, ByteBuffer buffer) throws IOException;
}
