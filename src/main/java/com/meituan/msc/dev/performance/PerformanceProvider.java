/*
 * Implements IPerformanceManagerProvider without adding or overriding any member.
 */
package com.meituan.msc.dev.performance;

import com.meituan.msc.modules.devtools.IPerformanceManagerProvider;

public class PerformanceProvider implements IPerformanceManagerProvider {
}
