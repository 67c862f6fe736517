package com.meituan.miscmonitor.protocol;

import android.support.annotation.Keep;

/**
 * A file the IO hook saw open, as the native side fills it: its path, how long it has been open
 * (ms) and the Java stack that opened it.
 */
@Keep
public class IOMeta {
    public String path;
    public long openDuration;
    public String stack;
}
