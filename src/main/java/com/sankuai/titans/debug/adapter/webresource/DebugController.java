/*
 * Obtained via DebugProvider.getController; it takes an enable flag with a RequestMarker, and
 * lists of ConsoleEntry.
 */
package com.sankuai.titans.debug.adapter.webresource;

import com.sankuai.titans.debug.adapter.model.ConsoleEntry;

import java.util.List;

public interface DebugController {
    void setDebugEnabled(boolean enable,RequestMarker session);

    void updateEntries(List<ConsoleEntry> entries);
}
