package com.sankuai.android.share.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    public static final Gson gson = new Gson();
    private static final Object lock = new Object();

    /**
     * Unlike the parse methods below, errors from Gson are not caught here.
     */
    public static <T> T fromJson(String str, Class<T> cls) {
        return gson.fromJson(str, cls);
    }

    /**
     * Null, empty or malformed input, or a top level that is not an object, gives null rather than
     * throwing.
     */
    public static JsonObject parseJsonObject(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            return new JsonParser().parse(str).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static JsonArray parseJsonArray(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            return new JsonParser().parse(str).getAsJsonArray();
        } catch (Exception e) {
            return null;
        }
    }

    // Resolves a '/'-separated path of object keys and array indexes.
    public static Object getByPath(Object obj, String str) {
        if (obj == null || str == null) {
            return null;
        }
        // 47 is the code of '/', so "a/0/b" splits into key "a" and remaining path "0/b"; a path
        // with no '/' is used whole as the last step.
        int indexOf = str.indexOf(47);
        String substring = indexOf >= 0 ? str.substring(indexOf + 1) : null;
        if (indexOf >= 0) {
            str = str.substring(0, indexOf);
        }
        Object obj2 = null;
        // A missing index, a non-numeric index on an array or any other lookup failure is
        // swallowed and gives null. Objects of any other type also give null.
        try {
            if (obj instanceof JSONObject) {
                if (((JSONObject) obj).has(str)) {
                    obj2 = ((JSONObject) obj).get(str);
                }
            } else if (obj instanceof JsonObject) {
                if (((JsonObject) obj).has(str)) {
                    obj2 = ((JsonObject) obj).get(str);
                }
            } else if (obj instanceof JSONArray) {
                obj2 = ((JSONArray) obj).get(Integer.parseInt(str));
            } else if (obj instanceof JsonArray) {
                obj2 = ((JsonArray) obj).get(Integer.parseInt(str));
            }
        } catch (Exception e) {
        }
        // The walk stops with null at the first step that finds nothing, so a deeper missing key
        // never throws.
        return (obj2 == null || substring == null) ? obj2 : getByPath(obj2, substring);
    }

    public static String getString(Object obj, String str) {
        Object byPath = getByPath(obj, str);
        if (byPath == null) {
            return null;
        }
        if (byPath instanceof String) {
            return (String) byPath;
        }
        if (byPath instanceof JsonPrimitive) {
            return ((JsonPrimitive) byPath).getAsString();
        }
        if (byPath instanceof JsonNull || JSONObject.NULL.equals(byPath)) {
            return null;
        }
        // Any other found value is rendered with String.valueOf, so an Integer 5 gives "5".
        return String.valueOf(byPath);
    }

    public static boolean getBoolean(Object obj, String str, boolean z) {
        Object byPath = getByPath(obj, str);
        if (byPath == null) {
            return z;
        }
        if (byPath instanceof Boolean) {
            return ((Boolean) byPath).booleanValue();
        }
        if (byPath instanceof String) {
            String str2 = (String) byPath;
            if ("true".equalsIgnoreCase(str2)) {
                return true;
            }
            if ("false".equalsIgnoreCase(str2)) {
                return false;
            }
            // Other strings are false only when "0" or empty: "yes" gives true, "0" gives false.
            return !(str2.equalsIgnoreCase("0") || str2.length() == 0);
        } else if (byPath instanceof Number) {
            // intValue truncates, so 0.5 becomes 0 and reads as false.
            return ((Number) byPath).intValue() != 0;
        } else {
            // Gson primitives go through getAsBoolean instead of the string and number rules
            // above. If that throws, the default is returned.
            if (!(byPath instanceof JsonPrimitive)) {
                return z;
            }
            try {
                return ((JsonPrimitive) byPath).getAsBoolean();
            } catch (Exception e) {
                return z;
            }
        }
    }

    /**
     * A missing path or a value of another type gives null.
     */
    public static JsonObject getJsonObject(Object obj, String str) {
        Object byPath = getByPath(obj, str);
        if (byPath instanceof JsonObject) {
            return (JsonObject) byPath;
        }
        return null;
    }

    public static JsonArray getJsonArray(Object obj, String str) {
        Object byPath = getByPath(obj, str);
        if (byPath instanceof JsonArray) {
            return (JsonArray) byPath;
        }
        return null;
    }
}
