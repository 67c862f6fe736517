package com.sankuai.meituan.trafficcontroller.bean;

import java.util.List;

/**
 * A rate limit: requests whose URL starts with one of urls may go out at most once per
 * timeInterval milliseconds.
 */
public class TrafficStrategy {
    public List<String> urls;
    public long timeInterval;
}
