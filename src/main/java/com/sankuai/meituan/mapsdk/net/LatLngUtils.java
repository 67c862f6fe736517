/*
 * Converts between LatLngPoint and comma-separated text with longitude first, so 116.4,39.9 parses
 * to latitude 39.9 and longitude 116.4.
 */
package com.sankuai.meituan.mapsdk.net;

import android.text.TextUtils;

import com.sankuai.meituan.mapsdk.search.core.LatLngPoint;

import java.util.Locale;

public class LatLngUtils {
    public static String formatLatLng(LatLngPoint lp){
        if(lp != null){
            // Locale.US keeps the decimal separator a dot, and %f prints six decimals, so 116.4
            // becomes 116.400000.
            return String.format(Locale.US, "%f,%f", lp.getLongitude(), lp.getLatitude());
        }
        return null;
    }
    public static LatLngPoint parseLatLng(String text){
        if(TextUtils.isEmpty(text)){
            return null;
        }
        String[] ss = text.split(",");
        try {
            double lon = Double.parseDouble(ss[0]);
            double lat = Double.parseDouble(ss[1]);
            // Out-of-range input such as 190,10 yields null, and a missing second part or
            // non-numeric text also ends in null through the catch.
            if(Math.abs(lon) > 180 || Math.abs(lat) > 90){
                return null;
            }
            return new LatLngPoint(lat, lon);
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }
}
