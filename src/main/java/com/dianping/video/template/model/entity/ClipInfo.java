/*
 * Holds one clip's settings as read-only model data: an enabled flag, an index, title and subtitle
 * text, and two raw Gson arrays for items and extras. Nothing in the class assigns these fields,
 * so their values come from outside it.
 */
package com.dianping.video.template.model.entity;

import com.dianping.video.template.model.ModelEntity;
import com.google.gson.JsonArray;

public class ClipInfo extends ModelEntity {
    private boolean enabled;
    private int index;
    private String title;
    private String subtitle;
    private JsonArray items;
    private JsonArray extras;

    public boolean isEnabled() {
        return enabled;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public JsonArray getItems() {
        return items;
    }

    public JsonArray getExtras() {
        return extras;
    }
}
