/*
 * Collects a metric's int samples keyed by name, along with free-form tags and an int timestamp,
 * so one key can carry many values.
 */
package com.meituan.banma.monitor.bean;

import com.meituan.banma.base.common.model.BaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaBaiMetric extends BaseBean {
    public Map<String, List<Integer>> kvs;
    public Map<String, Object> tags;
    public int ts;

    public DaBaiMetric() {
        this.kvs = new HashMap();
        this.tags = new HashMap();
    }

    public void addKV(final String key, final int value) {
        // The first value for a key creates its list, and later values append in call order, so
        // duplicates are kept.
        if (this.kvs.containsKey(key)) {
            this.kvs.get(key).add(value);
        }
        else {
            final List<Integer> values = new ArrayList<Integer>();
            values.add(value);
            this.kvs.put(key, values);
        }
    }
}
