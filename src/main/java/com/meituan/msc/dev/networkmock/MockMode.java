/*
 * The two mock scopes: ALL covers every request, while CONFIG covers only URLs with a per-URL
 * spend time.
 */
package com.meituan.msc.dev.networkmock;

public enum MockMode {
    ALL, CONFIG
}
