/*
 * Provides the shared buffering for a Base-N decoder. A subclass supplies the streaming decode and
 * the alphabet test, while this class owns a growable output buffer kept in a per-call
 * CodecContext. The public decode creates a fresh context, feeds the whole input, then calls the
 * subclass again with -1 to mark the end, and copies out everything between readPos and pos.
 * Subclasses write through ensureCapacity, which allocates or doubles the buffer, and readResults
 * drains it.
 */
package com.meituan.ssologin.utils.base64;

import java.util.Arrays;

/**
 * Base-N 编解码的抽象基类
 */
public abstract class AbstractCodec {
    /**
     * 填充字节 '='
     */
    protected final byte            padding    = '=';
    /**
     * 字节无编码块的大小，用于编码和解码
     */
    private final int               unencodedBlockSize;
    /**
     * 字节编码块的大小，用于编码和解码
     */
    private final int               encodedBlockSize;
    /**
     * 编码向数据块的大小，注意如果为0则表示不分块
     */
    protected final int             lineLength;
    /**
     * 编码块的行分隔符长度
     */
    private final int               lineSeparatorLength;

    /**
     * 用于改变缓冲数组的大小
     */
    private byte[] initOrResizeBuffer(CodecContext context) {
        // 对缓冲进行初始化
        if (context.buffer == null) {
            // On first use, allocate the default 8192 bytes and start both the write and read
            // positions at zero.
            context.buffer = new byte[getDefaultBufferSize()];
            context.pos = 0;
            context.readPos = 0;
            //否则将缓存数组扩大为原来的二倍，并将原先缓冲内容复制进去
        } else {
            // Later growth doubles the array once and keeps pos and readPos, since the old bytes
            // stay at the same indexes.
            byte b[] = new byte[context.buffer.length * 2];
            System.arraycopy(context.buffer, 0, b, 0, context.buffer.length);
            context.buffer = b;
        }
        return context.buffer;
    }

    /**
     * 获取当前的默认缓冲容量大小
     */
    protected int getDefaultBufferSize() {
        return 8192;
    }

    /**
     * 获取可读取的已编码或已解码字节数，该方法包可见
     */
    int available(CodecContext context) {
        return context.buffer != null ? context.pos - context.readPos : 0;
    }

    /**
     * 编码或解码一个字节数组，等待子类实现
     *
     * @param input   待编码/解码的字节数组
     * @param offset  待编码/解码的数组首指针偏移量
     * @param inAvail 当前可用的数组元素长度，-1 表示输入结束
     * @param context 编码/解码的描述信息上下文
     */
    abstract void decode(byte[] input, int offset, int inAvail, CodecContext context);

    /**
     * 当前编码集（用于base64）是否含有特定八位字节
     */
    protected abstract boolean isInAlphabet(byte octet);

    /**
     * 按照内部缓冲区的需要，确保它具有指定的大小
     *
     * @param size    所要求的最小缓冲区大小
     * @param context 编码/解码的描述信息上下文
     * @return 附加了新的可用空间的未刷新（非空）缓存
     */
    protected byte[] ensureCapacity(int size, CodecContext context) {
        // Grows when the bytes already written plus size would pass the end. For example, length
        // 8192, pos 8190 and size 4 give 8194 > 8192, so the buffer doubles to 16384.
        if (context.buffer == null || context.buffer.length < context.pos + size) {
            return initOrResizeBuffer(context); //扩大缓冲区容量
        }
        return context.buffer;//未刷新的缓冲区
    }

    /**
     * 将结果从编码/解码中分流出来。
     *
     * @param b       结果将被复制进该数组
     * @param bPos    开始复制的位置
     * @param bAvail  最大值可复制的byte[]大小
     * @param context 编码/解码的描述信息上下文
     * @return <code>bAvail</code> 与可用的字数的最小值
     */
    int readResults(byte[] b, int bPos, int bAvail, CodecContext context) {
        if (context.buffer != null) {
            // Copies at most bAvail bytes and advances readPos, so a later call continues where
            // this one stopped.
            int len = Math.min(available(context), bAvail);
            System.arraycopy(context.buffer, context.readPos, b, bPos, len);
            context.readPos += len;
            if (context.readPos >= context.pos) {
                // Once everything written has been read, the buffer is released, so the next
                // ensureCapacity starts a fresh one with pos and readPos reset.
                context.buffer = null; // 有效缓冲数据都被复制。
            }
            return len;
        } else {
            // With no buffer, -1 means the stream has ended and 0 means nothing is ready yet.
            return context.eof ? -1 : 0;
        }
    }

    /**
     * 用于存储多字节编码状态的内部类。
     * 由于编码组件是无状态的，因此正在进行的编码活动的状态总是由该类的实例来维护。
     */
    static class CodecContext {
        /**
         * 存放结果字节的缓冲数组
         */
        byte[] buffer;
        /**
         * 缓冲区的写入位置
         */
        int    pos;
        /**
         * 缓冲区的读取位置
         */
        int    readPos;

        /**
         * 标识eof
         */
        boolean eof;

        /**
         * 当前行所在的位置
         */
        int currentLinePos;

        /**
         * 模数
         */
        int modulus;

        /**
         * 32位上下文信息
         */
        int ibitWorkArea;

        /**
         * 64位上下文信息
         */
        long lbitWorkArea;

        /**
         * 构造器 - 创建一个新的上下文信息对象。
         */
        CodecContext() {
        }

        /**
         * 自定义的一个 toString 实现，方便堆栈跟踪
         */
        @Override
        public String toString() {
            return String.format("%s[buffer=%s, currentLinePos=%s, eof=%s, " +
                            "ibitWorkArea=%s, lbitWorkArea=%s, modulus=%s, pos=%s, " +
                            "readPos=%s]", this.getClass().getSimpleName(),
                    Arrays.toString(buffer), Integer.valueOf(currentLinePos), Boolean.valueOf(eof),
                    Integer.valueOf(ibitWorkArea), Long.valueOf(lbitWorkArea), Integer.valueOf(modulus),
                    Integer.valueOf(pos), Integer.valueOf(readPos));
        }
    }


    /**
     * 构造器
     */
    protected AbstractCodec(final int unencodedBlockSize, final int encodedBlockSize,
                            final int lineLength, final int lineSeparatorLength) {
        this.unencodedBlockSize = unencodedBlockSize;
        this.encodedBlockSize = encodedBlockSize;
        final boolean useChunking = lineLength > 0 && lineSeparatorLength > 0;//检查是否大于0
        // Chunking needs both lengths to be positive, and the line length is rounded down to whole
        // encoded blocks. With 4-byte blocks, 76 stays 76, 78 becomes 76, and 3 becomes 0, which
        // turns chunking off.
        this.lineLength = useChunking ? (lineLength / encodedBlockSize) * encodedBlockSize : 0;
        this.lineSeparatorLength = lineSeparatorLength;
    }

    /**
     * 根据响应字节数组进行base64 解码，子类实现base64 的具体实现
     */
    public byte[] decode(final byte[] pArray) {
        if (pArray == null || pArray.length == 0) {
            // Null and empty input are returned as they are, without creating a context.
            return pArray;
        }
        final CodecContext context = new CodecContext();
        //开始调用子类
        decode(pArray, 0, pArray.length, context);
        // 传入-1表示输入结束
        decode(pArray, 0, -1, context);
        // The result holds exactly the bytes still unread, so readResults fills it completely.
        final byte[] result = new byte[context.pos - context.readPos];
        readResults(result, 0, result.length, context);
        return result;
    }

    /**
     * 检查字节数组中是否包含编码字母表中的字节或填充字节
     */
    protected boolean containsAlphabetOrPad(final byte[] arrayOctet) {
        if (arrayOctet == null) {
            return false;
        }
        for (final byte element : arrayOctet) {
            // Stops at the first padding or alphabet byte; an empty array gives false.
            if (padding == element || isInAlphabet(element)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 计算编码后的长度（含行分隔符）
     */
    public long getEncodedLength(final byte[] pArray) {
        // 计算块的长度
        long len = ((pArray.length + unencodedBlockSize - 1) / unencodedBlockSize) * (long) encodedBlockSize;
        // The block count is rounded up and the multiply is done in long. With 3-byte input and
        // 4-byte output blocks, 10 bytes give 4 blocks, which is 16 bytes. With lineLength 76 and
        // a 2-byte separator, the one line adds 2, for 18.
        if (lineLength > 0) { // 编码长度+编码后的行尾分隔符的长度
            len += ((len + lineLength - 1) / lineLength) * lineSeparatorLength;
        }
        return len;
    }

}
