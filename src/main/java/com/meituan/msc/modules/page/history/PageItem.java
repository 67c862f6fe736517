/*
 * Plain data for one entry of a page record: an index, a name and a selection flag that starts
 * false.
 */
package com.meituan.msc.modules.page.history;

/**
 * 页面记录中的条目
 */
public class PageItem {

    public int index;

    public String name;

    public boolean selected = false;

}
