/*
 * Media entity for one source video: an order value, a path, a thumbnail, and segments and tags as
 * raw Gson arrays. The getters return the stored arrays themselves, so a change to a returned
 * array shows in the clip.
 */
package com.dianping.video.template.model.media;

import com.dianping.video.template.model.MediaEntity;
import com.google.gson.JsonArray;

public class VideoClip extends MediaEntity {
    private int order;
    private String path;
    private String thumbnail;
    private JsonArray segments;
    private JsonArray tags;

    public int getOrder() {
        return order;
    }

    public String getPath() {
        return path;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public JsonArray getSegments() {
        return segments;
    }

    public JsonArray getTags() {
        return tags;
    }
}
