package com.sankuai.xm.monitor.record;

/**
 * One request as the monitor reports it: its url, result code, sizes in bytes, time in ms, the
 * tunnel it went through and free extra text.
 */
public class MonitorRecord {
    public String url;
    public int code;
    public int requestSize;
    public int responseSize;
    public long time;
    public String extra;
    public int tunnel;
}
