package com.sankuai.xm.imui.common.util;

import android.content.Context;

import com.sankuai.xm.imui.common.entity.EmojiEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the emoji packages the app ships: the asset "xm_sdk_emoji.json", a JSON array of
 * packages {"type", "name", "items": [{"text", "drawable"}]}; drawables are named resources of
 * the app. Without the asset there are no emojis.
 */
public class EmojiLoader {
    public static final String ASSET = "xm_sdk_emoji.json";

    /**
     * The packages' JSON, or null when the app ships none. size and type are the picture size and
     * package type asked for; 0 takes every package.
     */
    public static String loadEmojiData(Context context, int size, int type) {
        try (InputStream in = context.getAssets().open(ASSET)) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            String json = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            if (type == 0) {
                return json;
            }
            JSONArray all = new JSONArray(json);
            JSONArray selected = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optInt("type") == type) {
                    selected.put(all.getJSONObject(i));
                }
            }
            return selected.toString();
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    public static List<EmojiEntity> parseEmojiList(Context context, String data) {
        List<EmojiEntity> emojis = new ArrayList<>();
        if (data == null) {
            return emojis;
        }
        try {
            JSONArray packages = new JSONArray(data);
            for (int i = 0; i < packages.length(); i++) {
                JSONObject json = packages.getJSONObject(i);
                EmojiEntity entity = new EmojiEntity();
                entity.type = json.optInt("type", 1);
                entity.name = json.optString("name");
                JSONArray items = json.optJSONArray("items");
                for (int j = 0; items != null && j < items.length(); j++) {
                    JSONObject item = items.getJSONObject(j);
                    int resId = context.getResources().getIdentifier(item.optString("drawable"), "drawable", context.getPackageName());
                    if (resId != 0) {
                        entity.items.add(new EmojiEntity.Item(item.optString("text"), resId));
                    }
                }
                emojis.add(entity);
            }
        } catch (JSONException e) {
            return emojis;
        }
        return emojis;
    }
}
