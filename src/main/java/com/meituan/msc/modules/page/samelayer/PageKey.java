/*
 * Identifies a page by app id, numeric page id and page path; these are the three key levels of
 * PageClientRegistry.
 */
package com.meituan.msc.modules.page.samelayer;

public interface PageKey {

    String getAppId();

    int getPageId();

    String getPagePath();

}
