/*
 * Holds version number 2 in a public static field that getVersion returns.
 */
package com.meituan.ssologin.version;

public class Version {
    public static int version = 2;

    public static int getVersion() {
        return version;
    }
}
