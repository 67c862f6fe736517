package com.meituan.android.soloader;

/**
 * Stand-in for the native-library loader (outside library, seen under its shortened name): b()
 * loads a library of the app by name.
 */
public class l {

    public static void b(String libname) {
        System.loadLibrary(libname);
    }
}
