package com.meituan.metrics;

import android.util.Pair;

/**
 * Reports an enabled flag and a status pair made of a boolean and a message string.
 */
public interface StatusProvider {

    boolean isEnabled();

    Pair<Boolean, String> getStatus();

}
