/*
 * Plain data for one saved page: its id, its item array and its path, plus a null-tolerant reader
 * for the id.
 */
package com.meituan.msc.modules.page.history;

/**
 * 页面记录
 */
public class PageRecord {

    /**
     * 页面ID
     */
    public int pageId;

    /**
     * 条目列表
     */
    public PageItem[] items;

    /**
     * 页面路径
     */
    public String path;


    public static int getPageId(PageRecord record) {
        if (record != null) {
            return record.pageId;
        }
        // A null record yields -1 rather than throwing, so callers can compare ids without
        // checking for null first.
        return -1;
    }
}
