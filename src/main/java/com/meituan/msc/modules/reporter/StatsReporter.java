package com.meituan.msc.modules.reporter;

/**
 * Takes the statistics a developer tool shows.
 */
public interface StatsReporter {
}
