package com.meituan.android.privacy.interfaces.config;

import org.json.JSONObject;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * What holds for every business using one privacy type: whether the type is checked against the
 * configs at all, and the policy when a business has none of its own.
 */
public class TypeConfig extends PrivacyConfig {
    public boolean checkConfig = true;

    public static TypeConfig defaultConfig() {
        return new TypeConfig();
    }

    public static TypeConfig fromJson(JSONObject json) {
        TypeConfig c = new TypeConfig();
        if (json != null) {
            c.enable = json.optBoolean("enable", true);
            c.foregroundOnly = json.optBoolean("foregroundOnly", false);
            c.checkConfig = json.optBoolean("checkConfig", true);
        }
        return c;
    }

    @Override
    public void writeTo(DataOutput dos, ByteBuffer buffer) throws IOException {
        super.writeTo(dos, buffer);
        dos.writeBoolean(checkConfig);
    }

    @Override
    public void readFrom(DataInput dis, ByteBuffer buffer) throws IOException {
        super.readFrom(dis, buffer);
        checkConfig = dis.readBoolean();
    }

    @Override
    public String toString() {
        return "TypeConfig{enable=" + enable + ", foregroundOnly=" + foregroundOnly + ", checkConfig=" + checkConfig + '}';
    }
}
