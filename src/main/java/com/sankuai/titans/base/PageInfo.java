/*
 * Holds page metadata behind PageMeta: the title and url given to the constructor come back from
 * getTitle and from both getUrl and getOriginalUrl, while getReferrer returns the url set later
 * through setUrl.
 */
package com.sankuai.titans.base;

import com.sankuai.titans.protocol.page.PageMeta;
import com.sankuai.titans.protocol.page.PageView;

/**
 * 页面基本信息.
 */

final class PageInfo implements PageMeta {
    private final String key;

    @Deprecated
    private final String name;

    private final long timestamp;

    private String url;

    private String title;

    private final PageView kind;

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Changes only what getReferrer returns; getUrl keeps the constructor's url.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getTitle() {
        return key;
    }

    @Override
    public String getUrl() {
        return name;
    }

    @Override
    public String getReferrer() {
        return url;
    }

    @Override
    public String getOriginalUrl() {
        return name;
    }

    @Override
    public PageView getView() {
        return kind;
    }

    public PageInfo(String title, String url, long timestamp, PageView kind) {
        this.key = title;
        this.name = url;
        this.timestamp = timestamp;
        this.kind = kind;
    }
}
