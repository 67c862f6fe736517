package com.dianping.video.template.model;

/**
 * Base of a template layer (video clip, sticker, watermark, animation...): its id, the directory
 * its resources are in, and when it shows, in milliseconds. A negative duration means the layer
 * shows the whole time.
 */
public abstract class MediaEntity {
    private String id;
    private String resourceDir;
    private int startTime;
    private int duration;

    public String getId() {
        return id;
    }

    public String getResourceDir() {
        return resourceDir;
    }

    public int getStartTime() {
        return startTime;
    }

    /**
     * The start as a keyframe gives it: the same milliseconds as {@link #getStartTime()}.
     */
    public int getStart() {
        return startTime;
    }

    public int getDuration() {
        return duration;
    }
}
