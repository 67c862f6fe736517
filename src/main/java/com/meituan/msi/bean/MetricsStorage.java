package com.meituan.msi.bean;

/**
 * What the report of a page's lifecycle event carries, filled as the event passes the callbacks.
 */
public class MetricsStorage {
}
