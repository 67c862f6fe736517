/*
 * Holds one network exchange as public mutable fields that callers fill in. Small value classes
 * hold its source detail, its business and, for live streaming, its stream. snapshot copies the
 * summary fields into an immutable RecordSnapshot, so later changes to the record do not reach
 * whoever holds the copy.
 */
package com.meituan.metrics.traffic;

import android.text.TextUtils;

/**
 * One intercepted network exchange: its url, the business that made it, the bytes sent and
 * received, how long it took, and optional details (the source that produced it, and for a live
 * stream the stream it belongs to).
 */
public class TrafficRecord {
    public String url;
    public String businessName;
    /**
     * TrafficRecordStore adds txBytes to a business's up total and rxBytes to its down total.
     */
    public long rxBytes;
    public long txBytes;
    public long startTime;
    public long endTime;
    public Detail detail;
    public LiveRecord mtLive;
    public Business business;

    public TrafficRecord() {
    }

    public TrafficRecord(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public long getDuration() {
        // Zero unless endTime is later than startTime, so an unfinished record (endTime still 0)
        // or a reversed pair gives 0. For example, start 100 and end 350 give 250.
        return endTime > startTime ? endTime - startTime : 0;
    }

    public Detail getDetail() {
        return detail;
    }

    public LiveRecord getMtLive() {
        return mtLive;
    }

    public Business getBusiness() {
        return business;
    }

    public RecordSnapshot snapshot() {
        return new RecordSnapshot(this);
    }

    public static class Detail {
        public String source;

        public Detail(String source) {
            this.source = source;
        }
    }

    public static class Business {
        private final String bizName;
        private final String categoryId;

        public Business(String bizName, String categoryId) {
            this.bizName = bizName;
            this.categoryId = categoryId;
        }

        public String getBizName() {
            return bizName;
        }

        public String getCategoryId() {
            return categoryId;
        }
    }

    /**
     * Traffic of one live stream, told apart by its stream url.
     */
    public static class LiveRecord {
        public String streamUrl;
        public String liveType;
        public String resolution;
        public long rate;
        public long startTime;
        public long endTime;
        public long duration;
        public long mobileForegroundTotal;
        public long mobileBackgroundTotal;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof LiveRecord)) {
                return false;
            }
            // Equality looks only at streamUrl and ignores every other field; two records with a
            // null url are equal.
            return TextUtils.equals(streamUrl, ((LiveRecord) o).streamUrl);
        }

        @Override
        public int hashCode() {
            // Matches equals by hashing only streamUrl, giving 0 when it is null.
            return streamUrl == null ? 0 : streamUrl.hashCode();
        }

        @Override
        public String toString() {
            // startTime and endTime are left out of the text.
            return "LiveRecord{streamUrl=" + streamUrl + ", liveType=" + liveType + ", resolution=" + resolution
                    + ", rate=" + rate + ", duration=" + duration
                    + ", mobileForegroundTotal=" + mobileForegroundTotal
                    + ", mobileBackgroundTotal=" + mobileBackgroundTotal + '}';
        }
    }

    /**
     * An unchanging copy of a record handed to listeners.
     */
    public static class RecordSnapshot {
        public final String url;
        public final String businessName;
        public final long rxBytes;
        public final long txBytes;
        public final long duration;

        RecordSnapshot(TrafficRecord record) {
            url = record.url;
            businessName = record.businessName;
            rxBytes = record.rxBytes;
            txBytes = record.txBytes;
            // Duration is computed once here, so later edits to the record's times do not change
            // it.
            duration = record.getDuration();
        }
    }
}
