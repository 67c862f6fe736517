package com.dianping.video.template.model;

/**
 * One track of the template timeline: its key, the media file, when it starts and how long it
 * runs on the track (milliseconds), wrapping the entity record it was read from.
 */
public abstract class MediaTrackModel<T extends ModelEntity> {
    private String key;
    private String path;
    private int startTime;
    private int trackDuration;
    private T entity;

    public String getKey() {
        return key;
    }

    public String getPath() {
        return path;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getTrackDuration() {
        return trackDuration;
    }

    public T getEntity() {
        return entity;
    }
}
