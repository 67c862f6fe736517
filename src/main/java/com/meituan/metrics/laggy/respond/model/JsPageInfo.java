/*
 * An immutable value holder. All five strings are set once in the constructor and only read back,
 * and none is checked, so any of them may be null.
 */
package com.meituan.metrics.laggy.respond.model;

/**
 * The JS page shown in an activity: its page name and the MRN bundle that renders it (name,
 * business, component and bundle version).
 */
public class JsPageInfo {
    private final String pageName;
    private final String mrnName;
    private final String mrnBiz;
    private final String mrnComponent;
    private final String mrnBundleVersion;

    /**
     * Arguments are stored as given. A null is kept and printed as "null" by toString.
     */
    public JsPageInfo(String pageName, String mrnName, String mrnBiz, String mrnComponent, String mrnBundleVersion) {
        this.pageName = pageName;
        this.mrnName = mrnName;
        this.mrnBiz = mrnBiz;
        this.mrnComponent = mrnComponent;
        this.mrnBundleVersion = mrnBundleVersion;
    }

    public String getPageName() {
        return pageName;
    }

    public String getMrnName() {
        return mrnName;
    }

    public String getMrnBiz() {
        return mrnBiz;
    }

    public String getMrnComponent() {
        return mrnComponent;
    }

    public String getMrnBundleVersion() {
        return mrnBundleVersion;
    }

    @Override
    public String toString() {
        // This text is what ends up in ResponseRecord's jsPages report field, because that field
        // is the list's toString, which joins each element's toString.
        return "JsPageInfo{pageName=" + pageName + ", mrnName=" + mrnName + ", mrnBiz=" + mrnBiz
                + ", mrnComponent=" + mrnComponent + ", mrnBundleVersion=" + mrnBundleVersion + '}';
    }
}
