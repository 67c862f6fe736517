/*
 * Event value with a timestamp, type, key and payload map, created only through the nested builder
 * because the constructor is private. The builder collects values through chained setters, and
 * build copies them into a new event, so one builder can produce several events. The payload map
 * is shared by reference, not copied.
 */
package com.meituan.msi.bean;

import java.util.Map;

public class MsiEvent {

    private MsiEvent() {
    }

    private long timestamp;
    private String type;
    private String key;

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public Map<String, Object> getPayload() {
        return payload;
    }

    private Map<String, Object> payload;



    public static final class MsiEventBuilder {
        private long timestamp;
        private String type;
        private String key;
        private Map<String, Object> payload;

        public MsiEventBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }
        public MsiEventBuilder setKey(String key) {
            this.key = key;
            return this;
        }
        public MsiEventBuilder setType(String type) {
            this.type = type;
            return this;
        }
        public MsiEventBuilder setPayload(Map<String, Object> payload) {
            this.payload = payload;
            return this;
        }
        /**
         * Fields that were never set keep Java defaults: timestamp 0, and null type, key and
         * payload.
         */
        public MsiEvent build() {
            MsiEvent msiEvent = new MsiEvent();
            msiEvent.timestamp = timestamp;
            msiEvent.key = key;
            msiEvent.type = type;
            msiEvent.payload = payload;
            return msiEvent;
        }
    }
}
