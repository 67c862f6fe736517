/*
 * Describes a page by title, URL, referrer and view; getOriginalUrl is deprecated.
 */
package com.sankuai.titans.protocol.page;

public interface PageMeta {

    String getTitle();

    String getUrl();

    String getReferrer();

    @Deprecated
    String getOriginalUrl();

    PageView getView();
}
