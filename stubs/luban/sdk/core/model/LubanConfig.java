package luban.sdk.core.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the Luban SDK's fetched config: one JSON object per config key.
 */
public class LubanConfig {
    private final JsonObject content;

    public LubanConfig(JsonObject content) {
        this.content = content;
    }

    /**
     * The object stored under the key, or null when the key is absent or holds no object.
     */
    public JsonObject getJson(String key) {
        JsonElement element = content.get(key);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }
}
