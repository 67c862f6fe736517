package com.meituan.android.mrn;

/**
 * The package provider the app registers with MRNEngine.
 */
public interface a_2 extends a {
}
