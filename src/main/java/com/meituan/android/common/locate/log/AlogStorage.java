/*
 * Defines the string tags and module names that label log lines, and source-only annotation types
 * that let lint limit tag and module arguments to those names. It also defines the integer upload
 * types, which Alog uses to keep one in-progress flag per kind of upload. It implements the config
 * upload listener interface and declares static writer entry points that take those tags and
 * modules.
 */
package com.meituan.android.common.locate.log;

import android.location.Location;
import android.support.annotation.IntDef;
import android.support.annotation.StringDef;

import com.meituan.android.common.locate.reporter.ConfigCenter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AlogStorage implements ConfigCenter.ConfigChangeListener.ALogUploadListener {
    //--------定位模块开始
    public static final String LOCATION_CACHE = "LocationCache";
    public static final String LOCATION_ERROR = "LocationError";
    public static final String LOCATION_DB = "LocationDB";
    public static final String LOCATION_POST = "LocationPost";
    public static final String LOCATION_GPS = "LocationGPS";
    public static final String LOCATION_PK = "LocationPK";

    //--------定时器模块开始
    public static final String TRIGGER_CELL = "TriggerCell";
    public static final String TRIGGER_WIFI = "TriggerWifi";
    public static final String TRIGGER_GPS = "TriggerGPS";
    public static final String TRIGGER_BLE = "TriggerBle";
    public static final String TRIGGER_NETWORK = "TriggerNetwork";

    //--------包采集处普通日志TAG
    public static final String APPLIST = "Applist";

    //--------底层代码日志TAG
    public static final String GEARSLOCATOR = "GearsLocator";
    public static final String SYSTEMLOCATOR = "SystemLocator";
    public static final String ERROR_CELL = "ErrorCell";
    public static final String ERROR_WIFI = "ErrorWi-Fi";

    //--------配置项模块开始
    public static final String CONFIG_LOCATE = "ConfigLocate";
    public static final String CONFIG_BUSINESS = "ConfigBusiness";
    public static final String CONFIG_COLLECTER = "ConfigCollecter";
    public static final String CONFIG_TRACK = "ConfigTrack";

    //--------模块开始
    public static final String MODULE_WIFI = "Wi-Fi";
    public static final String MODULE_CELL = "Cell";
    public static final String MODULE_BLE = "Ble";


    /**
     * Lists every string constant above except the three MODULE_ names, which belong to
     * AlogModule. Because of SOURCE retention the check exists only at lint and compile time, and
     * any string is accepted at runtime.
     */
    @StringDef({LOCATION_CACHE, LOCATION_DB, LOCATION_POST, LOCATION_ERROR,
            LOCATION_GPS,LOCATION_PK,TRIGGER_CELL, TRIGGER_WIFI, TRIGGER_BLE, TRIGGER_GPS, TRIGGER_NETWORK,
            APPLIST, GEARSLOCATOR, SYSTEMLOCATOR, ERROR_CELL, ERROR_WIFI, CONFIG_LOCATE,
            CONFIG_BUSINESS, CONFIG_COLLECTER, CONFIG_TRACK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AlogTAG {
    }

    /**
     * Limits a module argument to the Wi-Fi, Cell and Ble names.
     */
    @StringDef({MODULE_WIFI, MODULE_CELL,MODULE_BLE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AlogModule {
    }


    /**
     * Alog switches on these values to pick the in-progress flag. tryUploadLog schedules type 2,
     * and any value outside 0 to 2 gets no flag.
     */
    public static final int ALOG_TYPE_LOCATE = 0;
    public static final int ALOG_TYPE_BLE = 1;
    public static final int ALOG_TYPE_APPLIST = 2;

    @IntDef({ALOG_TYPE_LOCATE, ALOG_TYPE_BLE, ALOG_TYPE_APPLIST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AlogType {}


    public static void init(){
    }

    public static void wThrowable(String tag, String message, Throwable throwable) {

    }

    /**
     * The tag and module annotations constrain callers only during lint, not at runtime.
     */
    public static void wNormal(@AlogTAG String tag, @AlogModule String module, String message){

    }


    public static void wLocation(Location location, String message){

    }

    @Override
    public void onALogUploadTimeChange(String alogUploadTime) {

    }
}
