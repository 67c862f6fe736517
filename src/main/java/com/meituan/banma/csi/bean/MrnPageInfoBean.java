/*
 * Identifies a page by bundle, page name and version.
 */
package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

public class MrnPageInfoBean extends BaseBean {
    public String bundle;
    public String page;
    public String version;
    public String pageId;

    public MrnPageInfoBean(String bundle, String page, String version) {
        this.bundle = bundle;
        this.page = page;
        this.version = version;
        // Built once here, e.g. bundle "a" and page "b" give "a/b"; later changes to bundle or
        // page do not update it.
        this.pageId = bundle + "/" + page;
    }

    @Override
    public String toString() {
        // Adds the version, e.g. "a/b/v1".
        return bundle + "/" + page + "/v" + version;
    }
}
