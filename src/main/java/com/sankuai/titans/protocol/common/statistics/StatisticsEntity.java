/*
 * Statistics record with final fields, built through a nested fluent builder. Builder setters
 * collect the name, value map, time and detail. build() rejects a missing name and copies the
 * fields into a new entity. toBuilder() copies an entity's fields back into a builder so a changed
 * copy can be made. The value map is passed by reference both ways, so the entity and the builder
 * share one map object.
 */
package com.sankuai.titans.protocol.common.statistics;

import java.util.Map;

public class StatisticsEntity {
    private final String name;
    private final Map<String, Object> valueMap;
    private final Long time;
    private final String detail;

    StatisticsEntity(final Builder builder) {
        this.name = builder.name;
        this.valueMap = builder.valueMap;
        this.time = builder.time;
        this.detail = builder.detail;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getValueMap() {
        return valueMap;
    }

    public Long getTime() {
        return time;
    }

    public String getDetail() {
        return detail;
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        return "StatisticsEntity{" +
                "name='" + name + '\'' +
                ", valueMap=" + valueMap +
                ", time=" + time +
                ", detail='" + detail + '\'' +
                '}';
    }


    public static final class Builder {
        private String name;
        private Map<String, Object> valueMap;
        /**
         * Defaults to 1 when setTime is never called; setTime(null) replaces it with null.
         */
        private Long time = 1L;
        private String detail;


        public Builder() {
        }

        /**
         * Used by toBuilder(). The time is copied as-is, so a null time stays null rather than
         * going back to the default of 1.
         */
        public Builder(StatisticsEntity statisticsEntity) {
            this.name = statisticsEntity.name;
            this.valueMap = statisticsEntity.valueMap;
            this.time = statisticsEntity.time;
            this.detail = statisticsEntity.detail;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setValueMap(Map<String, Object> valueMap) {
            this.valueMap = valueMap;
            return this;
        }

        public Builder setTime(Long time) {
            this.time = time;
            return this;
        }

        public Builder setDetail(String detail) {
            this.detail = detail;
            return this;
        }

        public StatisticsEntity build() {
            // Only null is checked, so an empty-string name still builds.
            if (name == null) {
                throw new IllegalStateException("name is empty");
            }
            return new StatisticsEntity(this);
        }
    }
}
