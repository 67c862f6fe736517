package com.meituan.android.common.locate.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.meituan.android.common.locate.api.InnerApiTimes;
import com.meituan.android.common.locate.log.utils.FileUtils;
import com.meituan.android.common.locate.reporter.ConfigCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Identity the locate SDK attaches to its requests: channel, device uuid and user id.
 */
public class LocationUtils {

    public enum CHANNEL {
        MEITUAN, DIANPING
    }

    private static CHANNEL channel = CHANNEL.MEITUAN;
    private static String uuid = "";
    private static String userid = "";
    private static final String KEY_USERID = "locate_userid";

    public static void setChannel(CHANNEL value) {
        channel = value;
    }

    public static void setUuid(String value) {
        uuid = value;
    }

    /**
     * Also kept in the SDK's preferences (when it has a context), so that a later process can
     * still name the user before the host sets it again.
     */
    public static void setUserid(String value) {
        userid = value;
        SharedPreferences preferences = ConfigCenter.getSharePreference();
        if (preferences != null) {
            preferences.edit().putString(KEY_USERID, value).apply();
        }
    }

    public static String getUseridFromSP() {
        SharedPreferences preferences = ConfigCenter.getSharePreference();
        return preferences == null ? "" : preferences.getString(KEY_USERID, "");
    }

    public static String getUserid() {
        return userid;
    }

    /**
     * Whether the app is a debuggable (debug) build.
     */
    public static boolean isBuildConfigDebug(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * A fix has usable coordinates when both are numbers within range and not the 0,0 of an
     * empty fix.
     */
    public static boolean isValidLatLon(Location location) {
        if (location == null) {
            return false;
        }
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        if (Double.isNaN(lat) || Double.isNaN(lon) || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            return false;
        }
        return !(lat == 0 && lon == 0);
    }

    /**
     * A fix the loaders may keep as their cache: usable coordinates and an accuracy that is a
     * number.
     */
    public static boolean locCorrect(Location location) {
        return isValidLatLon(location) && !Float.isNaN(location.getAccuracy());
    }

    /**
     * Whether any location provider (GPS or network) is switched on.
     */
    public static boolean isLocationServiceStart(Context context) {
        LocationManager manager = context == null ? null
                : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Whether at least one of the permissions is granted.
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts, in the SDK's call tally, whether the phone had a signal to locate with when a loader
     * delivered (a null fix: it had none).
     */
    public static void recordHolderHasSignal(Location location) {
        InnerApiTimes.putMap(location == null ? "holder_no_signal" : "holder_has_signal", 1);
    }

    /**
     * The whole content of the file; null when it is missing or cannot be read.
     */
    public static byte[] readFile(File file) {
        return FileUtils.readFile(file);
    }

    public static void writeFile(File file, byte[] data, boolean append) throws IOException {
        FileOutputStream out = new FileOutputStream(file, append);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private static final double MARS_A = 6378245.0;
    private static final double MARS_EE = 0.00669342162296594323;

    /**
     * WGS-84 {latitude, longitude} to the GCJ-02 ("mars") datum that fixes from the network
     * locators and the maps use; points outside China are returned unchanged.
     */
    public static double[] gps2Mars(double[] latLon) {
        double lat = latLon[0];
        double lon = latLon[1];
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lon};
        }
        double dLat = marsLat(lon - 105.0, lat - 35.0);
        double dLon = marsLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - MARS_EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((MARS_A * (1 - MARS_EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (MARS_A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lon + dLon};
    }

    private static double marsLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double marsLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
