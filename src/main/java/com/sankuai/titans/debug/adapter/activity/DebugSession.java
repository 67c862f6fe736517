/*
 * Empty interface that ActivityCallback.onActivity receives together with the Activity.
 */
package com.sankuai.titans.debug.adapter.activity;

public interface DebugSession {
}
