package com.meituan.msi.bean;

/**
 * How an event reaches JS: a common event for every listener, or a UI event for one view.
 */
public enum EventType {
    COMMON_EVENT,
    DISPATCH_UI
}
