/*
 * Each getter goes through getExtras and getExtra. They turn a null intent, an intent without
 * extras, or extras that fail to unparcel into a null value, so no getter throws on a malformed
 * intent. The typed extra getters accept only the exact boxed type stored and otherwise return
 * null or the default. The other getters stringify any extra and use the uri query only when the
 * extra is absent, then parse that text; getBoolean builds on getNullableBoolean.
 */
package com.meituan.msc.common.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Reads the launch parameters of a mini-program intent. The "Extra" getters read only the
 * intent's extras; the others read an extra and, when there is none, the query parameter of the
 * same name in the intent's data uri (e.g. starfire://host/msc?appId=..&targetPath=..). A bad
 * extras parcel reads as no value.
 */
public class IntentUtils {

    private static Bundle getExtras(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            // Unparcelling extras that hold an unknown or corrupt class throws a RuntimeException,
            // which is read here as no extras.
            return intent.getExtras();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Object getExtra(Intent intent, String key) {
        Bundle extras = getExtras(intent);
        if (extras == null) {
            return null;
        }
        try {
            // Values in a bundle can be unparcelled lazily on first access, so a single key can
            // fail even when the bundle itself was read.
            return extras.get(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String getQueryParameter(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        Uri data = intent.getData();
        // Uri.getQueryParameter throws for an opaque uri such as "mailto:x", so those uris are
        // skipped before the call.
        if (data == null || data.isOpaque()) {
            return null;
        }
        try {
            return data.getQueryParameter(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getStringExtra(Intent intent, String key) {
        Object value = getExtra(intent, key);
        // An extra stored under another type, such as the Integer 5, gives null here rather than
        // "5".
        return value instanceof String ? (String) value : null;
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        Object value = getExtra(intent, key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        Object value = getExtra(intent, key);
        // Only an Integer matches, so a Long extra returns defaultValue, while getInt accepts any
        // Number.
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public static float getFloatExtra(Intent intent, String key, float defaultValue) {
        Object value = getExtra(intent, key);
        return value instanceof Float ? (Float) value : defaultValue;
    }

    public static String getString(Intent intent, String key) {
        Object value = getExtra(intent, key);
        if (value != null) {
            // Any extra type is turned into text, so an Integer extra 3 gives "3".
            return String.valueOf(value);
        }
        return getQueryParameter(intent, key);
    }

    public static Boolean getNullableBoolean(Intent intent, String key) {
        Object value = getExtra(intent, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String text = value != null ? String.valueOf(value) : getQueryParameter(intent, key);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // parseBoolean is true only for "true" in any case, so a query value of "1" or "yes" gives
        // false, not null.
        return Boolean.parseBoolean(text);
    }

    public static boolean getBoolean(Intent intent, String key, boolean defaultValue) {
        Boolean value = getNullableBoolean(intent, key);
        return value != null ? value : defaultValue;
    }

    public static int getInt(Intent intent, String key, int defaultValue) {
        Object value = getExtra(intent, key);
        if (value instanceof Number) {
            // intValue truncates, so a Double 2.9 gives 2, and a Long outside int range wraps.
            return ((Number) value).intValue();
        }
        String text = value != null ? String.valueOf(value) : getQueryParameter(intent, key);
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            // Trimming lets " 42 " from a query parse to 42; "4.2" or "abc" fall back to
            // defaultValue.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
