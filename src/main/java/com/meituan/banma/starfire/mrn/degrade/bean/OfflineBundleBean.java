/*
 * Holds one offline degrade rule: the parameters to match and the target URL.
 */
package com.meituan.banma.starfire.mrn.degrade.bean;

public class OfflineBundleBean {
    public String bundlePrefix;
    public String target;
}
