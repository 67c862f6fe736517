package com.dianping.nvnetwork;

/**
 * One response header, in the order the server sent it.
 */
public class HeaderItem {
    public final String name;
    public final String value;

    public HeaderItem(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
