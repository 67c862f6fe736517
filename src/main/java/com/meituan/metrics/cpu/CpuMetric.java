/*
 * Accumulates CPU usage readings for one page into a running average and a peak, and writes both
 * out as two metric items tagged with the page name. CpuMonitor creates one for each sampled page,
 * feeds it through addSample and passes it on for reporting when the page stops.
 */
package com.meituan.metrics.cpu;

import com.meituan.android.common.metricx.utils.Logger;
import com.meituan.metrics.sampler.Metric;
import com.meituan.metrics.util.MetricItemFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CpuMetric extends Metric {
    private double avgCpu;
    private double maxCpu;
    private int sampleCount;
    private String pageName;

    CpuMetric() {
    }

    CpuMetric(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Updates the mean without storing past samples. For example, an average of 10 over 2 samples
     * plus a new reading of 40 gives (20 + 40) / 3 = 20.
     */
    void addSample(double cpuValue) {
        avgCpu = (avgCpu * sampleCount + cpuValue) / (sampleCount + 1);
        if (maxCpu < cpuValue) {
            maxCpu = cpuValue;
        }
        sampleCount++;
        Logger.getMetricsLogger().d("CpuEvent ", this.toString());
    }

    public double getMaxCpu() {
        return maxCpu;
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public double getValue() {
        return avgCpu;
    }

    /**
     * A metric whose readings were all 0 counts as invalid.
     */
    @Override
    public boolean isValid() {
        return avgCpu > 0;
    }

    @Override
    public void appendTo(JSONObject json) throws JSONException {

        // Both items share one tag object, so the avg and max items always carry the same page
        // name.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject4Tag = new JSONObject();
        jsonObject4Tag.put("pageName", pageName);

        JSONObject jsonAvg4CpuValue = MetricItemFactory.create("mobile.cpu.avg", decimalFormat.format(avgCpu), jsonObject4Tag, sampleType);
        jsonArray.put(jsonAvg4CpuValue);


        JSONObject jsonMax4CpuValue = MetricItemFactory.create("mobile.cpu.max", decimalFormat.format(maxCpu), jsonObject4Tag, sampleType);
        jsonArray.put(jsonMax4CpuValue);

        json.put("metrics",jsonArray);
    }

    @Override
    public String getType() {
        return "mobile.cpu.v2";
    }
}
