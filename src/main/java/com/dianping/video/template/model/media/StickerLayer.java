/*
 * Media entity for a sticker layer with the same shape as AnimationLayer: a name, a path, and
 * keyframes and effects held as raw Gson arrays.
 */
package com.dianping.video.template.model.media;

import com.dianping.video.template.model.MediaEntity;
import com.google.gson.JsonArray;

public class StickerLayer extends MediaEntity {
    private String name;
    private String path;
    private JsonArray keyframes;
    private JsonArray effects;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public JsonArray getKeyframes() {
        return keyframes;
    }

    public JsonArray getEffects() {
        return effects;
    }
}
