/*
 * Lazily builds one OfflineSeek over the config preferences once CollectorManager has a context.
 * The seek saves a start fix as five preference entries and restores it from them. Latitude and
 * longitude are stored as the raw bits of their doubles in long entries, so a restored fix carries
 * exactly the coordinates saved. Whether the latitude key is present decides whether a saved fix
 * exists at all.
 */
package com.meituan.android.common.locate.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.sankuai.meituan.location.collector.CollectorManager;

/**
 * Offline locating's start point: the last correct fix a loader saw when it stopped, kept in the
 * "locate_config" preferences so that it outlives the process; the next loader starts from it.
 * There is no seek while the SDK has no context.
 */
public class OfflineProvider {

    private static final String KEY_LAT = "offline_start_lat";
    private static final String KEY_LON = "offline_start_lon";
    private static final String KEY_ACCURACY = "offline_start_accuracy";
    private static final String KEY_TIME = "offline_start_time";
    private static final String KEY_PROVIDER = "offline_start_provider";

    /**
     * Volatile for the double-checked creation in getOfflineSeek.
     */
    private static volatile OfflineSeek offlineSeek;

    /**
     * Returns null, and tries again on the next call, until a context exists; once built, the seek
     * is kept for the life of the process.
     */
    public static OfflineSeek getOfflineSeek() {
        if (offlineSeek == null) {
            Context context = CollectorManager.getContext();
            if (context == null) {
                return null;
            }
            synchronized (OfflineProvider.class) {
                if (offlineSeek == null) {
                    offlineSeek = new OfflineSeek(ConfigCenter.getConfigSharePreference(context));
                }
            }
        }
        return offlineSeek;
    }

    public static class OfflineSeek {

        private final SharedPreferences preferences;

        OfflineSeek(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public Location getOfflineStartLocation() {
            // Only the latitude key is checked; absent other entries fall back to provider
            // "offline" and zero accuracy and time.
            if (!preferences.contains(KEY_LAT)) {
                return null;
            }
            Location location = new Location(preferences.getString(KEY_PROVIDER, "offline"));
            // Reverses the doubleToLongBits encoding used when saving; a float entry would lose
            // precision.
            location.setLatitude(Double.longBitsToDouble(preferences.getLong(KEY_LAT, 0)));
            location.setLongitude(Double.longBitsToDouble(preferences.getLong(KEY_LON, 0)));
            location.setAccuracy(preferences.getFloat(KEY_ACCURACY, 0));
            location.setTime(preferences.getLong(KEY_TIME, 0));
            return location;
        }

        public void updateOfflineStartLocation(Location location) {
            if (location == null) {
                return;
            }
            // All five entries go in one edit; apply updates the in-memory preferences at once and
            // writes to disk in the background. A null fix leaves the saved one as it was.
            preferences.edit()
                    .putLong(KEY_LAT, Double.doubleToLongBits(location.getLatitude()))
                    .putLong(KEY_LON, Double.doubleToLongBits(location.getLongitude()))
                    .putFloat(KEY_ACCURACY, location.getAccuracy())
                    .putLong(KEY_TIME, location.getTime())
                    .putString(KEY_PROVIDER, location.getProvider())
                    .apply();
        }
    }
}
