package com.sankuai.meituan.skyeye.library.core;

import java.util.Map;

/**
 * Business monitoring: report() counts an event of a business module; reportFrom() also names
 * the page or cause it came from.
 */
public interface ISkyeyeMonitor {

    void report(String business, String module, String name, Map value);

    void reportFrom(String business, String module, String name, String from, Map value);
}
