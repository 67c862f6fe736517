package com.sankuai.titans.widget.media.a;

/**
 * One picture or video of the device's media store: its row id, file path, type (1 image, 2
 * video), duration in ms (videos) and the id of the bucket (folder) it is in.
 */
public class MediaItem {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private final int id;
    private final String path;
    private final int type;
    private final long duration;
    private final String bucketId;

    public MediaItem(int id, String path, int type, long duration, String bucketId) {
        this.id = id;
        this.path = path;
        this.type = type;
        this.duration = duration;
        this.bucketId = bucketId;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public long getDuration() {
        return duration;
    }

    public String getBucketId() {
        return bucketId;
    }
}
