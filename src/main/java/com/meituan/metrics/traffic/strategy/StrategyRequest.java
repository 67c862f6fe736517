/*
 * Carries one traffic sample, the current live record, the shared live record list and the window
 * stats to the handlers, plus an Output they fill in.
 */
package com.meituan.metrics.traffic.strategy;

import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.util.TrafficWindowStats;

import java.util.List;

public class StrategyRequest<T extends TrafficRecord.LiveRecord> {
    private T record;
    private TrafficRecord trafficRecord;
    private List<T> records;
    private TrafficWindowStats stats;
    /**
     * Filled by the check methods and read by ReportUtil; the constructor creates a fresh Output
     * for each request.
     */
    public Output output;

    public StrategyRequest(T record, TrafficRecord trafficRecord, List<T> lives, TrafficWindowStats stats) {
        this.record = record;
        this.trafficRecord = trafficRecord;
        this.records = lives;
        this.stats = stats;
        this.output = new Output();
    }

    public void setRecord(T record) {
        this.record = record;
    }

    public void setTrafficRecord(TrafficRecord trafficRecord) {
        this.trafficRecord = trafficRecord;
    }

    public void setRecords(List<T> records) {
        this.records = records;
    }

    public void setStats(TrafficWindowStats stats) {
        this.stats = stats;
    }

    public T getRecord() {
        return record;
    }

    public TrafficRecord getTrafficRecord() {
        return trafficRecord;
    }

    public List<T> getRecords() {
        return records;
    }

    public TrafficWindowStats getStats() {
        return stats;
    }

    /**
     * After clear, every getter and output return null, so both handlers' check methods return
     * false at their null checks.
     */
    public void clear() {
        this.record = null;
        this.trafficRecord = null;
        this.records = null;
        this.stats = null;
        this.output = null;
    }

    /**
     * Inner non-static class, so each Output is tied to its request instance.
     */
    class Output {
        public String reason;
        public long mobileTotal;
        public long value;
    }
}
