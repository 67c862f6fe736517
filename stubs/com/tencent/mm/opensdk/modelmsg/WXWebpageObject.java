package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's web-page content (outside code, not served): a link.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;

    public WXWebpageObject() {
    }

    public WXWebpageObject(String url) {
        this.webpageUrl = url;
    }
}
