/*
 * Carries the parameters for opening a web page: a title, an inner link, a URL and a toolbar
 * setting. All four are kept as Strings with plain getters and setters, and no validation,
 * defaults or parsing.
 */
package com.meituan.banma.router.banma;

import com.meituan.banma.base.common.model.BaseBean;

public class DynH5PageParams extends BaseBean {
    private String title;
    private String innerLink;
    private String url;
    private String toolbar;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInnerLink() {
        return innerLink;
    }

    public void setInnerLink(String innerLink) {
        this.innerLink = innerLink;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getToolbar() {
        return toolbar;
    }

    public void setToolbar(String toolbar) {
        this.toolbar = toolbar;
    }
}
