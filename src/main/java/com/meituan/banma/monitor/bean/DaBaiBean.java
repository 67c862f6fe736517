package com.meituan.banma.monitor.bean;

import com.meituan.banma.base.common.model.BaseBean;

import java.util.HashMap;
import java.util.Map;

/**
 * A stored metric point for /report/metrics: its row id, metric key, counter, tags and time in
 * seconds.
 */
public class DaBaiBean extends BaseBean {
    public int id;
    public String key;
    public int counter;
    public Map<String, Object> tags = new HashMap<>();
    public int time;
}
