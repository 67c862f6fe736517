package com.meituan.android.mrn.horn;

/**
 * Asked before the container applies a remote (Horn) config.
 */
public interface HornEnabledChecker {

    boolean isEnabled();
}
