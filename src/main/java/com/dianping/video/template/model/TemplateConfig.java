package com.dianping.video.template.model;

import com.dianping.video.template.model.wrapper.TimelineModel;

import java.util.List;

/**
 * A video template: the output size and duration (milliseconds), and its clip and overlay tracks.
 */
public class TemplateConfig {
    private int width;
    private int height;
    private int duration;
    private List<TimelineModel> clips;
    private List<TimelineModel> overlays;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDuration() {
        return duration;
    }

    public List<TimelineModel> getClips() {
        return clips;
    }

    public List<TimelineModel> getOverlays() {
        return overlays;
    }
}
