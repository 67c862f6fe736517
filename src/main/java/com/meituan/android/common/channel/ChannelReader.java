/*
 * Finds the APK signing block through the ZIP end-of-central-directory record, then walks the
 * block's length-id-value pairs for CHANNEL_BLOCK_ID and reads that value as UTF-8 JSON.
 * getChannelInfo then looks up one key in it. Any malformed structure or I/O error ends as null
 * rather than an exception.
 */
package com.meituan.android.common.channel;

import android.content.Context;
import android.support.annotation.Nullable;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel information written into the APK signing block (a JSON object stored under
 * the block id 0x71777777) of the installed APK.
 */
public class ChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L;

    /**
     * @return the value stored under key, or null when the APK carries no channel information
     */
    @Nullable
    public static String getChannelInfo(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        // A missing sourceDir becomes File(""), which is not a file, so readChannelBlock returns
        // null.
        String raw = readChannelBlock(new File(context.getApplicationInfo().sourceDir == null ? ""
                : context.getApplicationInfo().sourceDir));
        if (raw == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(raw);
            // The has() check makes a missing key null rather than ""; optString renders
            // non-string values as text.
            return json.has(key) ? json.optString(key) : null;
        } catch (Throwable e) {
            return null;
        }
    }

    @Nullable
    static String readChannelBlock(File apk) {
        if (!apk.isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long length = file.length();
            // The fixed part of an end-of-central-directory record is 22 bytes, so a shorter file
            // cannot be a ZIP.
            if (length < 22) {
                return null;
            }
            // End of central directory: the last record starting with 0x06054b50.
            int searchSize = (int) Math.min(length, 22 + 0xffff);
            // The record sits at most 22 bytes plus a 0xffff-byte comment from the end; a
            // 1000-byte file is read whole.
            byte[] tail = new byte[searchSize];
            file.seek(length - searchSize);
            file.readFully(tail);
            ByteBuffer buffer = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
            int eocd = -1;
            for (int i = searchSize - 22; i >= 0; i--) {
                if (buffer.getInt(i) == 0x06054b50) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            // Offset 16 of the record holds the central directory's start; the mask reads it as
            // unsigned 32 bits.
            long centralDirOffset = buffer.getInt(eocd + 16) & 0xffffffffL;
            // The 24-byte footer before the central directory and the 8-byte size field before the
            // block need at least 32 bytes.
            if (centralDirOffset < 32) {
                return null;
            }
            ByteBuffer footer = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
            file.seek(centralDirOffset - 24);
            file.readFully(footer.array());
            // The footer is the block's trailing size copy (bytes 0-7) followed by its 16-byte
            // magic, checked as two little-endian longs.
            if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
                return null;
            }
            long blockSize = footer.getLong(0);
            // The stored size counts everything after the block's leading 8-byte size field;
            // example: directory at 10000 and size 200 give a start of 9792.
            long blockStart = centralDirOffset - blockSize - 8;
            if (blockSize < 24 || blockStart < 0 || blockSize > Integer.MAX_VALUE) {
                return null;
            }
            // Only the pair area is read: the 8 leading size bytes are skipped and the 24 footer
            // bytes are excluded.
            ByteBuffer block = ByteBuffer.allocate((int) (blockSize - 24)).order(ByteOrder.LITTLE_ENDIAN);
            file.seek(blockStart + 8);
            file.readFully(block.array());
            // Each pair is an 8-byte length, then a 4-byte id, then the value; the length counts
            // the id and the value.
            while (block.remaining() >= 12) {
                long pairLength = block.getLong();
                // One bad length gives up on the whole block, since later pairs can no longer be
                // located.
                if (pairLength < 4 || pairLength > block.remaining()) {
                    return null;
                }
                int id = block.getInt();
                // Example: a pair length of 20 leaves 16 value bytes after the 4-byte id.
                int valueLength = (int) pairLength - 4;
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[valueLength];
                    block.get(value);
                    return new String(value, StandardCharsets.UTF_8);
                }
                block.position(block.position() + valueLength);
            }
        } catch (Throwable ignore) {
        }
        return null;
    }
}
