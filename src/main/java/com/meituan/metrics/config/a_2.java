package com.meituan.metrics.config;

/**
 * Extra fields the host adds to the metrics reports, seen under its shortened name: a() returns
 * them as a JSON object string, built when a report is made.
 */
public abstract class a_2 {

    public abstract String a();
}
