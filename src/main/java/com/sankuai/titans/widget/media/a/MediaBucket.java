package com.sankuai.titans.widget.media.a;

/**
 * A folder of the device's media store ("ALL" for every picture and video), with its display name.
 */
public class MediaBucket {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
