/*
 * Holds a bundle id and version pair, both set through the constructor.
 */
package com.meituan.android.mrn.update;

import android.support.annotation.Keep;

@Keep
public class BundleInfo {
    public String id;
    public String version;

    public BundleInfo(String id, String version) {
        this.id = id;
        this.version = version;
    }
}
