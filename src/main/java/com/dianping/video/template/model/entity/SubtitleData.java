/*
 * A subtitle record read from the template: its title text and a time value, both read-only.
 */
package com.dianping.video.template.model.entity;

import com.dianping.video.template.model.ModelEntity;

public class SubtitleData extends ModelEntity {
    private String title;
    private long time;

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return time;
    }
}
