/*
 * Holds a url, a nullable Integer openSeq and an int delta.
 */
package com.meituan.msc.modules.api.msi.navigation;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class NavigationParam {
    String url;
    Integer openSeq;
    int delta;
}
