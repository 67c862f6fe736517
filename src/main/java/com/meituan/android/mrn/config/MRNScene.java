package com.meituan.android.mrn.config;

/**
 * Where a container shows its page; container configs decide by it whether they handle the page.
 */
public enum MRNScene {
    ACTIVITY,
    FRAGMENT
}
