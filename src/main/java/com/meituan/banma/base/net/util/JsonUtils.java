/*
 * Parses strings with Gson and turns empty input or any parse failure into null instead of an
 * exception.
 */
package com.meituan.banma.base.net.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonUtils {
    @Nullable
    public static JsonElement parseJson(@NonNull String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            // Any exception is swallowed and falls through to the null return, so callers cannot
            // tell bad JSON from empty input.
            return new JsonParser().parse(jsonString);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * @return 获取JsonObject，如果解析失败、数据为空、非JsonObject类型，都会返回null
     */
    public static JsonObject parseJsonObject(@NonNull String jsonString) {
        JsonElement json = parseJson(jsonString);
        // Valid JSON that is not an object, such as [1,2] or a bare number, also yields null here.
        if (json != null && json.isJsonObject()) {
            return json.getAsJsonObject();
        } else {
            return null;
        }
    }
}
