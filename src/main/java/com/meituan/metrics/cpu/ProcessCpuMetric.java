/*
 * Process-wide variant of CpuMetric that accumulates samples the same way but reports only the
 * average. It writes that average as one mobile.process.cpu item tagged with the process name
 * instead of the page name. Its page name stays null because it is built through the parent's
 * no-argument constructor.
 */
package com.meituan.metrics.cpu;

import com.meituan.metrics.util.MetricItemFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessCpuMetric extends CpuMetric {

    private String processName;

    public ProcessCpuMetric(String processName) {
        this.processName = processName;
    }

    public String getProcessName() {
        return processName;
    }

    @Override
    public void appendTo(JSONObject json) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject4Tag = new JSONObject();
        jsonObject4Tag.put("processName", processName);

        JSONObject jsonAvg4CpuValue = MetricItemFactory.create("mobile.process.cpu", decimalFormat.format(getValue()), jsonObject4Tag, sampleType);
        jsonArray.put(jsonAvg4CpuValue);
        json.put("metrics", jsonArray);
    }

    @Override
    public String getType() {
        return "mobile.process.cpu";
    }

}
