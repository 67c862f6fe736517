/*
 * Factory for a zero-capacity ByteBuffer; each call allocates a new instance.
 */
package com.meituan.msc.dev.devtools.http.buffer;

import java.nio.ByteBuffer;

public class Buffers {

    public static ByteBuffer empty() {
        return ByteBuffer.allocate(0);
    }

}
