/*
 * Declares a marker annotation kept in class files but not readable through runtime reflection.
 */
package com.meituan.android.scan.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ScanConstants {

    @Retention(RetentionPolicy.CLASS)
    public @interface TraceCode {
    }
}
