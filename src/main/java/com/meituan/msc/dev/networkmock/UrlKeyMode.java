/*
 * Chooses whether mock keys use the full URL or drop the query.
 */
package com.meituan.msc.dev.networkmock;

public enum UrlKeyMode {
    URL, URL_WITHOUT_QUERY
}
