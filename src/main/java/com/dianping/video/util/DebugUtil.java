/*
 * Debugging helpers: an empty check for strings, conversion between a short and two bytes in
 * either byte order, and text forms of a MediaCodec buffer info and of throwables for logs.
 */
package com.dianping.video.util;

import android.media.MediaCodec;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class DebugUtil {
    static char[] EMPTY_CHARS = {};
    /**
     * Returns true if the string is null or 0-length.
     *
     * @param str the string to be examined
     * @return true if str is null or zero length
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * For 0x1234, big-endian gives {0x12, 0x34} and little-endian gives {0x34, 0x12}, and the 0xff
     * masks keep one byte of each shifted value.
     */
    public static byte[] shortToBytes(short s, boolean bigEndian) {
        byte[] arr = new byte[2];
        if (bigEndian) {
            arr[1] = (byte) (s & 0xff);
            arr[0] = (byte) ((s >> 8) & 0xff);
        } else {
            arr[0] = (byte) (s & 0xff);
            arr[1] = (byte) ((s >> 8) & 0xff);
        }
        return arr;
    }

    /**
     * 将MediaCodec.BufferInfo转为字符串
     */
    public static String describeBufferInfo(MediaCodec.BufferInfo info) {
        StringBuilder builder = new StringBuilder();
        builder.append("size = ").append(info.size).append(" ; flags = ").append(info.flags)
                .append(" ; offset = ").append(info.offset).append(" ; presentationTimeUs = ")
                .append(info.presentationTimeUs);
        return builder.toString();
    }

    /**
     * Returns null for null input. Otherwise the trace is printed into a byte buffer. For a
     * MediaCodec.CodecException the text is prefixed with its recoverable, transient and
     * diagnostic details, and with the error code only on API 23 and later, where that getter
     * exists.
     */
    public static String getStackTraceString(Throwable th) {
        // Sometimes there is no exception here
        if (th == null) {
            return null;
        } else {
            ByteArrayOutputStream array = new ByteArrayOutputStream();
            try {
                th.printStackTrace(new PrintStream(array));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                try {
                    array.close();
                } catch (Throwable ttt) {
                    ttt.printStackTrace();
                }
            }
            if (th instanceof MediaCodec.CodecException) {
                MediaCodec.CodecException exception = (MediaCodec.CodecException) th;
                StringBuilder builder = new StringBuilder();
                builder.append("MediaCodec.CodecException Info:");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    builder.append("errorCode=").append(exception.getErrorCode());
                }
                return builder.append(", isRecoverable=").append(exception.isRecoverable())
                        .append(", isTransient=").append(exception.isTransient())
                        .append(", DiagnosticInfo=").append(exception.getDiagnosticInfo())
                        .append("; StackTrace:").append(array.toString()).toString();
            }
            return array.toString();
        }

    }

    /**
     * This inverts shortToBytes when the array is passed in order, as bytesToShort(arr[0], arr[1],
     * bigEndian). In little-endian mode the roles flip, so {0x34, 0x12} makes the second argument
     * the high byte and the result is 0x1234 again.
     */
    public static short bytesToShort(byte high, byte low, boolean bigEndian) {
        short s = 0;
        if (bigEndian) {
            s |= (short)(high & 0xff);
            s = (short) (s << 8);
            s |= (low & 0xff);
        } else {
            s |= (low & 0xff);
            s = (short) (s << 8);
            s |= (high & 0xff);
        }
        return s;
    }
}
