package com.sankuai.meituan.config;

/**
 * Replacement for the host build's constants (outside library): the package type of this build.
 */
public final class BuildConfig {

    public static final String PACKAGE_TYPE = "release";

    private BuildConfig() {
    }
}
