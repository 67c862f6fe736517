package com.meituan.android.mrn.utils;

/**
 * The container's raw HTTP settings: in debug mode requests may go to the local debug server.
 */
public class RawClient {
    public static volatile boolean debugMode;
}
