package com.meituan.android.privacy.interfaces.config;

import org.json.JSONObject;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * The policy for one privacy type (or one API of it) for one business: whether the call is allowed
 * at all, and whether only while the app is in the foreground.
 */
public class PrivacyConfig implements BinarySerializable {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public boolean enable = true;
    public boolean foregroundOnly;

    public PrivacyConfig() {
    }

    public PrivacyConfig(boolean enable, boolean foregroundOnly) {
        this.enable = enable;
        this.foregroundOnly = foregroundOnly;
    }

    /** {"enable": bool, "foregroundOnly": bool}; a missing key keeps the default (allowed, any time). */
    public static PrivacyConfig fromJson(JSONObject json) {
        PrivacyConfig c = new PrivacyConfig();
        if (json != null) {
            c.enable = json.optBoolean("enable", true);
            c.foregroundOnly = json.optBoolean("foregroundOnly", false);
        }
        return c;
    }

    @Override
    public void writeTo(DataOutput dos, ByteBuffer buffer) throws IOException {
        dos.writeBoolean(enable);
        dos.writeBoolean(foregroundOnly);
    }

    @Override
    public void readFrom(DataInput dis, ByteBuffer buffer) throws IOException {
        enable = dis.readBoolean();
        foregroundOnly = dis.readBoolean();
    }

    /** An int length (-1 for null), then the UTF-8 bytes. */
    public static void writeString(DataOutput dos, ByteBuffer buffer, String s) throws IOException {
        if (s == null) {
            dos.writeInt(-1);
            return;
        }
        byte[] bytes = s.getBytes(UTF8);
        dos.writeInt(bytes.length);
        dos.write(bytes);
    }

    public static String readString(DataInput dis, ByteBuffer buffer) throws IOException {
        int length = dis.readInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = buffer != null && buffer.hasArray() && buffer.capacity() >= length
                ? buffer.array() : new byte[length];
        dis.readFully(bytes, 0, length);
        return new String(bytes, 0, length, UTF8);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PrivacyConfig && ((PrivacyConfig) o).enable == enable
                && ((PrivacyConfig) o).foregroundOnly == foregroundOnly;
    }

    @Override
    public int hashCode() {
        return (enable ? 1 : 0) * 2 + (foregroundOnly ? 1 : 0);
    }

    @Override
    public String toString() {
        return "PrivacyConfig{enable=" + enable + ", foregroundOnly=" + foregroundOnly + '}';
    }
}
