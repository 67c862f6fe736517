package com.meituan.banma.starfire.metrics.bean;

/**
 * One entry of the "crash_opt_degrade" config: a crash whose text contains both the exception
 * name and the trace fragment is not reported; an empty field matches any crash.
 */
public class CrashInfoBean {
    public String exceptionName;
    public String exceptionTrace;
}
