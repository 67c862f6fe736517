/*
 * Declares a source of statistics read as long values by string key.
 */
package com.sankuai.meituan.player.vodlibrary.stats;

public interface StatSource
{
    long getLong(String s);
}
