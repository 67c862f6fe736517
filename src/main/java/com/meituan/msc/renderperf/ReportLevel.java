package com.meituan.msc.renderperf;

/**
 * How detailed a render-time report is: P0 has the key stages only, P2 everything. The configured
 * level picks the highest one reported.
 */
public enum ReportLevel {
    P0, P1, P2
}
