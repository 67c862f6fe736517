/*
 * Plain holder of three strings, passed in lists to DebugController.updateEntries.
 */
package com.sankuai.titans.debug.adapter.model;

public class ConsoleEntry {
    public String key;
    public String value;
    public String type;
}
