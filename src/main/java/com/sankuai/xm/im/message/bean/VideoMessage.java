package com.sankuai.xm.im.message.bean;

/**
 * A video message (type 8): the local file it was made from and its address on the server.
 */
public class VideoMessage extends MediaMessage {
    public static final int TYPE = 8;

    private String path;
    private String url;

    public VideoMessage() {
        setMsgType(TYPE);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
