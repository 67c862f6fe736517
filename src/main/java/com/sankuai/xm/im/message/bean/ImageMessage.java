package com.sankuai.xm.im.message.bean;

/**
 * A picture message (type 4): the local file it was made from and the address the picture has
 * on the server.
 */
public class ImageMessage extends MediaMessage {
    public static final int TYPE = 4;

    private String path;
    private boolean compress;
    private String url;

    public ImageMessage() {
        setMsgType(TYPE);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
