package com.meituan.snare;

/**
 * Rules a guard applies to the crashes it captures.
 */
public class CrashConfig {
}
