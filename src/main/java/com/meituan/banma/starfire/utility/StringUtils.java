/*
 * Checks address strings against one precompiled pattern; matches() needs the whole string, so
 * lowercase hex or surrounding spaces fail.
 */
package com.meituan.banma.starfire.utility;

import java.util.regex.Pattern;

/**
 * 字符串校验工具
 */
public class StringUtils {

    private static final Pattern MAC_ADDRESS = Pattern.compile("([0-9A-F]{2}:){5}[0-9A-F]{2}");

    /**
     * 蓝牙地址格式：六组大写十六进制、冒号分隔，如 00:11:22:AA:BB:CC
     */
    public static boolean isMacAddress(String mac) {
        return mac != null && MAC_ADDRESS.matcher(mac).matches();
    }
}
