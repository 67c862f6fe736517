package com.meituan.android.mrn.engine;

import java.io.File;

/**
 * One version of a bundle as the container records it: its name, version and the file that holds
 * its code.
 */
public abstract class BundleInfo {
    public final String name;
    public final String version;

    protected BundleInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public abstract File getBundleFile();
}
