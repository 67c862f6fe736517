/*
 * Stores typed values as text through FileSharedPrefs, one file per key. Writes use
 * String.valueOf, and reads parse the text back. The default is returned when the text is empty or
 * cannot be parsed.
 */
package com.meituan.banma.databoard.filestore;

import android.content.Context;
import android.text.TextUtils;

public class SharedPrefsStore {
    private Context context;

    public SharedPrefsStore(Context context) {
        this.context = context;
    }

    public void put(String key, Object value) {
        // For example, putInt 42 writes "42" and putBoolean true writes "true".
        FileSharedPrefs.write(context, key, String.valueOf(value));
    }

    public void putString(String key, String value) {
        // A null value is written as "", which getString then reports as its default.
        FileSharedPrefs.write(context, key, value);
    }

    public String getString(String key, String defVl) {
        String value = FileSharedPrefs.read(context, key);
        // Covers both "" (absent) and null (read failure).
        return TextUtils.isEmpty(value) ? defVl : value;
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public int getInt(String key, int defVl) {
        try {
            // "" from an absent key also throws NumberFormatException, so both "" and text such as
            // "abc" give defVl.
            return Integer.valueOf(getString(key, ""));
        } catch (NumberFormatException e) {
            return defVl;
        }
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    public long getLong(String key, long defVl) {
        try {
            return Long.valueOf(getString(key, ""));
        } catch (NumberFormatException e) {
            return defVl;
        }
    }

    public void putFloat(String key, float value) {
        put(key, value);
    }

    public float getFloat(String key, float defVl) {
        try {
            return Float.valueOf(getString(key, ""));
        } catch (NumberFormatException e) {
            return defVl;
        }
    }

    public void putDouble(String key, double value) {
        put(key, value);
    }

    public double getDouble(String key, double defVl) {
        try {
            return Double.valueOf(getString(key, ""));
        } catch (NumberFormatException e) {
            return defVl;
        }
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public boolean getBoolean(String key, boolean defVl) {
        try {
            String value = getString(key, "");
            if (TextUtils.isEmpty(value)) {
                return defVl;
            }
            // Any non-empty text other than "true" (in any case), for example "yes", gives false
            // rather than defVl.
            return Boolean.valueOf(value);
        } catch (NumberFormatException e) {
            return defVl;
        }
    }

    public void remove(String key) {
        FileSharedPrefs.remove(context, key);
    }

    public boolean contains(String key) {
        // True only when the key's file holds non-empty text.
        return FileSharedPrefs.contains(context, key);
    }
}
