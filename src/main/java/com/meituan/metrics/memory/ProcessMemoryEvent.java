/*
 * Holds memory samples for the whole process under the process name; PageMemoryEvent creates and
 * feeds it. toMap uses the base buildMap with false. writeJson emits one mobile.process.memory
 * item carrying the formatted value, with the process name as its only parameter.
 */
package com.meituan.metrics.memory;

import com.meituan.metrics.util.MetricItemFactory;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报进程的内存数据使用
 */
public class ProcessMemoryEvent extends BaseMetricsEvent {

    private String processName;

    ProcessMemoryEvent(int maxMemory) {
        super(maxMemory);
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getProcessName() {
        return processName;
    }

    @Override
    public Map<String, Object> toMap() {
        return super.buildMap(false);
    }

    @Override
    public void writeJson(JSONObject json) throws JSONException {
        JSONArray list = new JSONArray();
        JSONObject params = new JSONObject();
        params.put("processName", processName);
        list.put(MetricItemFactory.create("mobile.process.memory", formatter.format(getValue()), params, type));
        json.put("metrics", list);
    }

    @Override
    public String getMetricName() {
        return "mobile.process.memory";
    }
}
