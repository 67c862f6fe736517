package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's message (outside code, not served): title, description and the
 * media object a share carries.
 */
public class WXMediaMessage {

    public String title;
    public String description;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * The content of a WeChat message.
     */
    public interface IMediaObject {
    }
}
