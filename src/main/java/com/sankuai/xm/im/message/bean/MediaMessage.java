package com.sankuai.xm.im.message.bean;

/**
 * A message that carries a file (picture, video, voice, file): the local path of the file and the
 * address it has on the server.
 */
public abstract class MediaMessage extends IMMessage {

    public abstract String getPath();

    public abstract void setPath(String path);

    public abstract String getUrl();

    public abstract void setUrl(String url);
}
