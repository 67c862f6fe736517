package luban.sdk.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import luban.sdk.core.model.LubanConfig;

/**
 * Stand-in for the Luban remote-config SDK, whose config server does not run here: the config it
 * would have fetched is the JSON object given by the system property "luban.config"; without it,
 * nothing has been fetched and {@link #getConfig()} answers null, as the SDK does before its first
 * fetch.
 */
public class Luban {

    public static LubanConfig getConfig() {
        String content = System.getProperty("luban.config");
        if (content == null || content.isEmpty()) {
            return null;
        }
        JsonObject object = new JsonParser().parse(content).getAsJsonObject();
        return new LubanConfig(object);
    }
}
