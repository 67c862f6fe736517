package com.meituan.msi.location;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.msi.api.location.MsiLocation;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Reads what MSI's location answers carry out of a locate-SDK fix: the fix itself, and the
 * details the locators leave in its extras (JSON text for the structured ones).
 */
public final class MtLocationUtils {
    public static final int DEFAULT_FLOOR = -1;
    public static final String TYPE_GCJ02 = "gcj02";

    private static final Gson GSON = new Gson();

    private MtLocationUtils() {
    }

    private static Bundle extras(MtLocation location) {
        return location == null || location.getExtras() == null ? Bundle.EMPTY : location.getExtras();
    }

    private static <T> T fromExtras(MtLocation location, String key, Type type) {
        String json = extras(location).getString(key);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String getProvider(MtLocation location) {
        return location.getProvider();
    }

    /**
     * When the fix reached the app: the locator's stamp, else the fix time.
     */
    public static long getGotTimestamp(MtLocation location) {
        return extras(location).getLong("gpsGotTime", location.getTime());
    }

    public static long getTimestamp(MtLocation location) {
        return location.getTime();
    }

    /**
     * [longitude, latitude] in the asked datum: GCJ-02 for "gcj02", the fix's WGS-84 otherwise.
     */
    public static double[] convertLonLat(String type, MtLocation location) {
        if (TYPE_GCJ02.equalsIgnoreCase(type)) {
            double[] latLon = LocationUtils.gps2Mars(new double[]{location.getLatitude(), location.getLongitude()});
            return new double[]{latLon[1], latLon[0]};
        }
        return new double[]{location.getLongitude(), location.getLatitude()};
    }

    public static String getAdcode(MtLocation location) {
        return extras(location).getString("adcode");
    }

    public static int getFloor(MtLocation location) {
        return extras(location).getInt("floor", DEFAULT_FLOOR);
    }

    public static List<MsiLocation.AoiInfo> getAois(MtLocation location) {
        return fromExtras(location, "aois", new TypeToken<List<MsiLocation.AoiInfo>>() {
        }.getType());
    }

    public static List<MsiLocation.PoiInfo> getPois(MtLocation location) {
        return fromExtras(location, "pois", new TypeToken<List<MsiLocation.PoiInfo>>() {
        }.getType());
    }

    /**
     * "1" when the fix has points of interest around it that it stands in (distance 0), else "0".
     */
    public static String getIndoors(List<MsiLocation.PoiInfo> pois) {
        if (pois != null) {
            for (MsiLocation.PoiInfo poi : pois) {
                if (poi != null && poi.distance == 0) {
                    return "1";
                }
            }
        }
        return "0";
    }

    public static MsiLocation.OpenCity getOpenCity(MtLocation location) {
        return fromExtras(location, "openCity", MsiLocation.OpenCity.class);
    }

    public static MsiLocation.Mall getMall(MtLocation location) {
        return fromExtras(location, "mall", MsiLocation.Mall.class);
    }

    public static String getDetailTypeName(MtLocation location) {
        return extras(location).getString("detailTypeName");
    }
}
