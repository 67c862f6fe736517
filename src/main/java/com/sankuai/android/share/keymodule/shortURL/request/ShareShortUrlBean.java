package com.sankuai.android.share.keymodule.shortURL.request;

/**
 * The short-link service's answer: the short link of the long one asked for.
 */
public class ShareShortUrlBean {
    public String shortUrl;
}
