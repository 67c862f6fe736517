package com.meituan.msi.bean;

/**
 * The page in front: its id and path.
 */
public class PageInfo {
    public int pageId;
    public String pagePath;

    public PageInfo(int pageId, String pagePath) {
        this.pageId = pageId;
        this.pagePath = pagePath;
    }
}
