package com.meituan.miscmonitor.protocol;

import android.support.annotation.Keep;

/**
 * How often one path was opened, as the native IO hook counts it.
 */
@Keep
public class IOGroupByPath {
    public String path;
    public int openTimes;
}
