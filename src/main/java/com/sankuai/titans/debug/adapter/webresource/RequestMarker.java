/*
 * Empty interface passed together with the flag to DebugController.setDebugEnabled.
 */
package com.sankuai.titans.debug.adapter.webresource;

public interface RequestMarker {
}
