/*
 * Each converter writes one call argument into one field of the event builder. A String becomes
 * the detail and a Long the time. Any other object is serialized to JSON with the shared Gson and
 * parsed back as a Map<String, Object> for the value map.
 */
package com.sankuai.titans.statistics.proxy;

import com.google.gson.reflect.TypeToken;
import com.sankuai.titans.protocol.common.statistics.StatisticsEntity;
import com.sankuai.titans.protocol.utils.GsonHolder;

import java.lang.reflect.Type;
import java.util.Map;

abstract class ValueConverter<T> {
    abstract void convert(StatisticsEntity.Builder builder, T value);

    static final class StringConverter extends ValueConverter<String> {

        @Override
        void convert(StatisticsEntity.Builder builder, String value) {
            builder.setDetail(value);
        }
    }

    static final class LongConverter extends ValueConverter<Long> {

        @Override
        void convert(StatisticsEntity.Builder builder, Long value) {
            builder.setTime(value);
        }
    }

    static final class MapConverter<T> extends ValueConverter<T> {

        @Override
        void convert(StatisticsEntity.Builder builder, T value) {
            Map<String, Object> valueMap;
            try {
                String jsonStr = GsonHolder.getGson().toJson(value);
                Type typeToken = new TypeToken<Map<String, Object>>() {
                }.getType();
                valueMap = GsonHolder.getGson().fromJson(jsonStr, typeToken);
            } catch (Exception e) {
                // Any serialization or parsing failure is rethrown unchecked, with the failing
                // value in the message and the cause kept.
                throw new RuntimeException("Unable to convert" + value + "to valueMap", e);
            }
            builder.setValueMap(valueMap);
        }
    }
}
