package com.meituan.android.common.locate.util;

/**
 * The location SDK's files live in their own CIPStorage channel.
 */
public class CIPStorageCenterFileAdapter {

    public static final String CHANNEL = "locate";
}
