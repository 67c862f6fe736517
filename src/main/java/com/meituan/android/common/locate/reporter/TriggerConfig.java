package com.meituan.android.common.locate.reporter;

import android.content.SharedPreferences;

/**
 * Throttles of the cell trigger from the location config (ms): how long after start cell events
 * are ignored unless is_start_init_get_cell_info is on, and the least time between two cell
 * location or two service state notifications.
 */
public class TriggerConfig {

    private static volatile TriggerConfig sInstance;

    public boolean isStartInitGetCellInfo = true;
    public long mGetCellInfoThreshold = 10 * 1000;
    public long mCellLocationThreshold = 10 * 1000;
    public long mServiceStateThreshold = 10 * 1000;

    private TriggerConfig() {
        SharedPreferences preferences = ConfigCenter.getSharePreference();
        if (preferences != null) {
            isStartInitGetCellInfo = preferences.getBoolean("is_start_init_get_cell_info", isStartInitGetCellInfo);
            mGetCellInfoThreshold = preferences.getLong("get_cell_info_threshold", mGetCellInfoThreshold);
            mCellLocationThreshold = preferences.getLong("cell_location_threshold", mCellLocationThreshold);
            mServiceStateThreshold = preferences.getLong("service_state_threshold", mServiceStateThreshold);
        }
    }

    public static TriggerConfig getInstance() {
        if (sInstance == null) {
            synchronized (TriggerConfig.class) {
                if (sInstance == null) {
                    sInstance = new TriggerConfig();
                }
            }
        }
        return sInstance;
    }
}
