package com.meituan.msc.modules.devtools.automator;

/**
 * The location mocks an automator session set: one fixed location, or a sequence of them (JSON).
 */
public class AutomatorLocation {
    public static volatile String mockLocation;
    public static volatile String mockLocationSequence;
}
