/*
 * Stores assist-location settings (an interval, a provider type and a mode). Each setter stores
 * its value and the matching getter returns it unchanged.
 */
package com.meituan.android.common.locate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 辅助定位的配置项
 */

public class MarsAssistOption {
    /**
     *辅助定位间隔
     */
    private long interval;
    /**
     *辅助定位方式, @MarsAssistType
     */
    private String locateType;
    /**
     *辅助定位模式，@MarsAssistMode
     */
    private String locationMode;

    /**
     * These are the values meant for locateType, but setLocateType still accepts any string.
     */
    public static final String LOCATE_TYPE_AMAP = "assist_type_amap";
    public static final String LOCATE_TYPE_TENCENT = "assist_type_tencent";
    public static final String LOCATE_TYPE_BAIDU = "assist_type_baidu";
    /**
     * SOURCE retention means the compiler drops these marker annotations, so nothing checks the
     * values at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MarsAssistType {}

    /**
     * These are the values meant for locationMode; only_sensor lacks the assist_ prefix that the
     * other two share.
     */
    public static final String LOCATION_ASSIST_MODE_HIGH_ACCURACY = "assist_high_accuracy"; //高精度定位模式
    public static final String LOCATION_ASSIST_MODE_BATTERY_SAVING = "assist_battery_saving"; //省电定位模式
    public static final String LOCATION_ASSIST_MODE_ONLY_SENSOR = "only_sensor"; //单独定位模式
    @Retention(RetentionPolicy.SOURCE)
    public @interface MarsAssistMode {}

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setLocateType(@MarsAssistType String locateType) {
        this.locateType = locateType;
    }

    public void setLocationMode(@MarsAssistMode String locationMode) {
        this.locationMode = locationMode;
    }

    /**
     * Returns 0 until setInterval is called, because the field is a long with no initialiser.
     */
    public long getInterval() {
        return interval;
    }

    /**
     * Returns null until a type is set; getLocationMode behaves the same way.
     */
    public String getLocateType() {
        return locateType;
    }

    public String getLocationMode() {
        return locationMode;
    }


}
