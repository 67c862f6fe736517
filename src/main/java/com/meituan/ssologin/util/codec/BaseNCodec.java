/*
 * Shared machinery for block codecs. A subclass's process method consumes input and appends output
 * into a growable buffer kept in a per-call Context, and readResults drains that buffer. decode
 * drives one full pass: it calls process with the data, calls it again with a negative length, and
 * then copies out everything buffered. getEncodedLength predicts output size from the block sizes
 * and optional line wrapping.
 */
package com.meituan.ssologin.util.codec;

import java.util.Arrays;

/**
 * Base for block codecs where each unencodedBlockSize input bytes map to encodedBlockSize output
 * bytes. Subclasses do the conversion in process and write into the shared Context buffer.
 */
public abstract class BaseNCodec {
    /**
     * 61 is ASCII '=', the padding byte.
     */
    protected final byte PAD = 61;
    private final int unencodedBlockSize;
    private final int encodedBlockSize;
    /**
     * Zero means no line wrapping; otherwise it is a whole multiple of encodedBlockSize.
     */
    protected final int lineLength;
    private final int lineSeparatorSize;

    /**
     * Holds the state for one operation; decode creates a fresh one per call. The unread output in
     * buffer lies between readPos (next byte to hand out) and pos (next byte to write). The other
     * fields are left to process implementations.
     */
    static class Context {
        int currentLinePos;
        boolean eof;
        byte[] buffer;
        int readPos;
        int pos;
        int modulus;
        int ibitWorkArea;
        long lbitWorkArea;

        Context() {
        }

        public String toString() {
            return String.format("%s[buffer=%s, currentLinePos=%s, eof=%s, ibitWorkArea=%s, lbitWorkArea=%s, modulus=%s, pos=%s, readPos=%s]", new Object[]{getClass().getSimpleName(), Arrays.toString(this.buffer), Integer.valueOf(this.currentLinePos), Boolean.valueOf(this.eof), Integer.valueOf(this.ibitWorkArea), Long.valueOf(this.lbitWorkArea), Integer.valueOf(this.modulus), Integer.valueOf(this.pos), Integer.valueOf(this.readPos)});
        }
    }

    abstract void process(byte[] input, int inPos, int inAvail, Context context);

    protected abstract boolean isInAlphabet(byte b);

    protected BaseNCodec(int unencodedBlockSize, int encodedBlockSize, int lineLength, int lineSeparatorSize) {
        this.unencodedBlockSize = unencodedBlockSize;
        this.encodedBlockSize = encodedBlockSize;
        // Wrapping needs both a positive line length and a positive separator size. The length is
        // rounded down to whole encoded blocks: with 4-byte blocks, 78 becomes 76, and anything
        // under 4 becomes 0, which turns wrapping off.
        boolean useChunking = lineLength > 0 && lineSeparatorSize > 0;
        this.lineLength = useChunking ? (lineLength / encodedBlockSize) * encodedBlockSize : 0;
        this.lineSeparatorSize = lineSeparatorSize;
    }

    int available(Context context) {
        // Returns zero when there is no buffer, because readResults drops the buffer once it is
        // fully drained.
        return context.buffer != null ? context.pos - context.readPos : 0;
    }

    protected int getDefaultBufferSize() {
        return 8192;
    }

    /**
     * The first call creates a buffer of getDefaultBufferSize bytes and resets both positions.
     * Later calls double the size, keeping the contents and both positions.
     */
    private byte[] allocateBuffer(Context context) {
        if (context.buffer == null) {
            context.buffer = new byte[getDefaultBufferSize()];
            context.pos = 0;
            context.readPos = 0;
        } else {
            byte[] b = new byte[(context.buffer.length * 2)];
            System.arraycopy(context.buffer, 0, b, 0, context.buffer.length);
            context.buffer = b;
        }
        return context.buffer;
    }

    /**
     * Reallocates when there is no buffer or fewer than minCapacity bytes remain past pos. For
     * example, with a length of 8192, pos 8190 and minCapacity 4, 8194 exceeds 8192, so the buffer
     * doubles to 16384.
     */
    protected byte[] ensureCapacity(int minCapacity, Context context) {
        if (context.buffer == null || context.buffer.length < context.pos + minCapacity) {
            return allocateBuffer(context);
        }
        return context.buffer;
    }

    /**
     * Copies up to bAvail unread bytes into b and returns how many were copied; once all are read,
     * the buffer is released so the next write starts fresh. With no buffer, it returns -1 after
     * end of input and 0 otherwise.
     */
    int readResults(byte[] b, int bPos, int bAvail, Context context) {
        if (context.buffer != null) {
            int len = Math.min(available(context), bAvail);
            System.arraycopy(context.buffer, context.readPos, b, bPos, len);
            context.readPos += len;
            if (context.readPos >= context.pos) {
                context.buffer = null;
            }
            return len;
        } else if (context.eof) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Returns true on the first byte that is the pad or in the subclass alphabet; null or empty
     * input gives false.
     */
    protected boolean containsAlphabetOrPad(byte[] arrayOctet) {
        if (arrayOctet == null) {
            return false;
        }
        for (byte element : arrayOctet) {
            if (PAD == element || isInAlphabet(element)) {
                return true;
            }
        }
        return false;
    }

    public byte[] decode(byte[] pArray) {
        // Null or empty input is returned as the very same array, without running process.
        if (pArray == null || pArray.length == 0) {
            return pArray;
        }
        Context context = new Context();
        process(pArray, 0, pArray.length, context);
        // The second call passes a negative length after the data, marking the end of input for
        // process; anything it emits is buffered with the rest.
        process(pArray, 0, -1, context);
        // Sizes the result to exactly the buffered bytes; if nothing was written, buffer is null
        // and both positions are 0, so the result is an empty array.
        byte[] result = new byte[(context.pos - context.readPos)];
        readResults(result, 0, result.length, context);
        return result;
    }

    public long getEncodedLength(byte[] pArray) {
        // Rounds up to whole blocks, then adds one separator per started line. For example, with
        // 3-byte input blocks, 4-byte output blocks and line length 76, 10 bytes give 4 blocks (16
        // bytes) plus (76+16-1)/76 = 1 separator.
        long len = (long) (((pArray.length + this.unencodedBlockSize) - 1) / this.unencodedBlockSize) * this.encodedBlockSize;
        if (this.lineLength > 0) {
            return len + (((((long) this.lineLength) + len) - 1) / ((long) this.lineLength) * ((long) this.lineSeparatorSize));
        }
        return len;
    }
}
