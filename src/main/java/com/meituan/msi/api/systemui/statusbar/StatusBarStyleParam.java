package com.meituan.msi.api.systemui.statusbar;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Request of setStatusBarStyle: "black" for dark text, anything else for light.
 */
@MsiSupport
public class StatusBarStyleParam {
    public String style;
}
