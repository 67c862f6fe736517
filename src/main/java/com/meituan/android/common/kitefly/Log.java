/*
 * Defines an immutable upload record and the builder that makes it. Only the category is given up
 * front; each setter returns the builder, so calls chain, and build copies the builder's values
 * into a new Log.
 */
package com.meituan.android.common.kitefly;

import java.util.HashMap;
import java.util.Map;

/**
 * One log record for upload: a tag (the metric or event name), a value, free-text details and
 * optional fields, sent on a report channel.
 */
public class Log {

    public final String category;
    public final String tag;
    public final double value;
    public final String details;
    public final Map<String, Object> optional;
    public final String reportChannel;
    public final boolean generalChannelStatus;
    public final boolean lv4LocalStatus;
    /**
     * Set in the constructor from the wall clock, so it marks when build was called, not when the
     * builder was created.
     */
    public final long ts;

    private Log(Builder builder) {
        category = builder.category;
        tag = builder.tag;
        value = builder.value;
        details = builder.details;
        // Takes the builder's map reference as it is, so Logs built from one builder share that
        // map.
        optional = builder.optional;
        reportChannel = builder.reportChannel;
        generalChannelStatus = builder.generalChannelStatus;
        lv4LocalStatus = builder.lv4LocalStatus;
        ts = System.currentTimeMillis();
    }

    public static class Builder {
        private final String category;
        private String tag;
        private double value;
        private String details;
        /**
         * Starts as an empty map, and optional never stores null, so a built Log's optional field
         * is never null.
         */
        private Map<String, Object> optional = new HashMap<>();
        private String reportChannel;
        private boolean generalChannelStatus;
        private boolean lv4LocalStatus;

        /**
         * Fields the builder never sets stay null, 0 or false.
         */
        public Builder(String category) {
            this.category = category;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder value(double value) {
            this.value = value;
            return this;
        }

        public Builder details(String details) {
            this.details = details;
            return this;
        }

        public Builder optional(Map<String, ?> optional) {
            // Copies the caller's map, so later changes the caller makes to it do not reach the
            // record; null gives an empty map.
            this.optional = optional == null ? new HashMap<String, Object>() : new HashMap<String, Object>(optional);
            return this;
        }

        public Builder reportChannel(String reportChannel) {
            this.reportChannel = reportChannel;
            return this;
        }

        public Builder generalChannelStatus(boolean generalChannelStatus) {
            this.generalChannelStatus = generalChannelStatus;
            return this;
        }

        /** Whether the record is also kept in the local log. */
        public Builder lv4LocalStatus(boolean lv4LocalStatus) {
            this.lv4LocalStatus = lv4LocalStatus;
            return this;
        }

        /**
         * May be called more than once; each call gives a new Log with its own timestamp.
         */
        public Log build() {
            return new Log(this);
        }
    }
}
