package com.meituan.android.mrn.config;

import com.facebook.react.ReactPackage;

import java.util.List;
import java.util.Map;

/**
 * What one business (or the container itself) adds to the pages, registered with ServiceLoader:
 * React packages for every page, packages for its own biz and metrics tags.
 */
public abstract class IMRNConfigProvider {

    public abstract String getBizName();

    /**
     * Packages every page gets.
     */
    public List<ReactPackage> getGlobalReactPackage() {
        return null;
    }

    /**
     * Packages the pages of this biz may use, picked by getReactPackageKeyList.
     */
    public List<ReactPackage> getBusinessReactPackage() {
        return null;
    }

    /**
     * Which of the biz packages the page moduleName uses.
     */
    public List<ReactPackageKey> getReactPackageKeyList(String moduleName) {
        return null;
    }

    public Map<String, String> getBusinessMetricsTag(String metricsName) {
        return null;
    }
}
