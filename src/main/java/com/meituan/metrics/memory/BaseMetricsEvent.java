/*
 * Keeps running averages instead of the samples themselves. Each sample call folds nine readings
 * into their means using the current count, tracks the largest total PSS, and only then increments
 * the count. The order matters because mean weighs the old average by the count before this
 * sample. Reports go out through appendTo, which writes one metric item built from buildMap.
 * Calling buildMap with false leaves out the page, category and extras.
 */
package com.meituan.metrics.memory;

import com.meituan.metrics.sampler.Metric;
import com.meituan.metrics.util.MetricItemFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * The memory of a page (or, in ProcessMemoryEvent, of the process) over its samples: averages of
 * the PSS parts and of the Java heap in use, all in KB, and the peak total PSS. Its value is the
 * average Java heap in use as a percent of the heap limit.
 */
public class BaseMetricsEvent extends Metric {

    /**
     * Two decimals, so an average of 1234.5 is written as "1234.50".
     */
    protected final DecimalFormat formatter = new DecimalFormat("0.00");
    public int category;
    /**
     * Read only by buildMap, and only when the page fields are included.
     */
    public Map<String, Object> extras;
    private final String page;
    /**
     * Must be in the same unit as usedSize for getValue to be a percent. Zero or less makes
     * getValue return 0.
     */
    private final int maxMemory;
    private int samples;
    private double totalPss;
    private double javaHeapPss;
    private double nativeHeapPss;
    private double codePss;
    private double stackPss;
    private double graphicsPss;
    private double usedSize;
    private double otherPss;
    private double privateOther;
    /**
     * Stays -1 until the first sample, and buildMap reports -1 when no sample was taken.
     */
    private int maxTotalPss = -1;

    BaseMetricsEvent(String page, int maxMemory) {
        this.page = page;
        this.maxMemory = maxMemory;
        this.type = 2;
    }

    /**
     * No page, for the process-wide event.
     */
    BaseMetricsEvent(int maxMemory) {
        this(null, maxMemory);
    }

    /**
     * Incremental mean: an average of 100 over 3 samples plus a new value of 140 gives (300 + 140)
     * / 4 = 110.
     */
    private static double mean(double average, int count, int value) {
        return (average * count + value) / (count + 1);
    }

    void sample(int totalPss, int javaHeapPss, int nativeHeapPss, int codePss, int stackPss,
                int graphicsPss, int usedSize, int otherPss, int privateOther) {
        this.totalPss = mean(this.totalPss, samples, totalPss);
        this.javaHeapPss = mean(this.javaHeapPss, samples, javaHeapPss);
        this.nativeHeapPss = mean(this.nativeHeapPss, samples, nativeHeapPss);
        this.codePss = mean(this.codePss, samples, codePss);
        this.stackPss = mean(this.stackPss, samples, stackPss);
        this.graphicsPss = mean(this.graphicsPss, samples, graphicsPss);
        this.usedSize = mean(this.usedSize, samples, usedSize);
        this.otherPss = mean(this.otherPss, samples, otherPss);
        this.privateOther = mean(this.privateOther, samples, privateOther);
        // Compared with the raw int argument, not the averaged field.
        maxTotalPss = Math.max(maxTotalPss, totalPss);
        // Must come after every mean, because each mean used the old count as its weight.
        samples++;
    }

    public String getMetricName() {
        return "mobile.page.memory";
    }

    @Override
    public String getType() {
        return getMetricName();
    }

    @Override
    public double getValue() {
        // For example, usedSize 51200 and maxMemory 262144 give 5120000 / 262144 = 19.53125, which
        // writeJson formats as "19.53".
        return maxMemory > 0 ? usedSize * 100 / maxMemory : 0;
    }

    @Override
    public String getPageName() {
        return page;
    }

    @Override
    public boolean isValid() {
        // Without a sample all averages are 0, so the event is not reported. The base check only
        // tests the fixed type name.
        return samples > 0 && super.isValid();
    }

    /**
     * The averages by name, with the page and its extras when withPage.
     */
    protected Map<String, Object> buildMap(boolean withPage) {
        Map<String, Object> map = new HashMap<>();
        map.put("totalPss", formatter.format(totalPss));
        // Put as the int peak, not formatted like the averages.
        map.put("maxTotalPss", maxTotalPss);
        map.put("javaHeapPss", formatter.format(javaHeapPss));
        map.put("nativeHeapPss", formatter.format(nativeHeapPss));
        map.put("codePss", formatter.format(codePss));
        map.put("stackPss", formatter.format(stackPss));
        map.put("graphicsPss", formatter.format(graphicsPss));
        map.put("otherPss", formatter.format(otherPss));
        map.put("privateOther", formatter.format(privateOther));
        map.put("usedSize", formatter.format(usedSize));
        map.put("maxMemory", maxMemory);
        map.put("samples", samples);
        if (withPage) {
            map.put("pageName", page);
            map.put("category", category);
            if (extras != null) {
                // Extras are added last, so an extras key such as "samples" replaces the computed
                // value.
                map.putAll(extras);
            }
        }
        return map;
    }

    public Map<String, Object> toMap() {
        return buildMap(true);
    }

    public void writeJson(JSONObject json) throws JSONException {
        JSONArray list = new JSONArray();
        // A one-element array. MetricItemFactory receives the name, the formatted percent, the
        // full map as JSON, and the report type.
        list.put(MetricItemFactory.create(getMetricName(), formatter.format(getValue()), new JSONObject(toMap()), type));
        json.put("metrics", list);
    }

    @Override
    protected void appendTo(JSONObject json) throws JSONException {
        // The report fields of this event are therefore a single "metrics" key.
        writeJson(json);
    }
}
