/*
 * Model entity that carries overlay text and a duration, both of which TextOverlayModel reads
 * through its entity.
 */
package com.dianping.video.template.model.entity;

import com.dianping.video.template.model.ModelEntity;

public class TextOverlay extends ModelEntity{
    private String text;
    private int duration;

    public String getText() {
        return text;
    }

    public int getDuration() {
        return duration;
    }
}
