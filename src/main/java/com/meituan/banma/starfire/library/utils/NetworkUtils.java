/*
 * Provides two independent helpers: a connectivity check based on the active NetworkInfo, and a
 * comparison of whether two timestamps fall on the same calendar day.
 */
package com.meituan.banma.starfire.library.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Calendar;

public class NetworkUtils
{
    @SuppressLint("MissingPermission")
    private static NetworkInfo getNetworkInfo(Context context)
    {
        ConnectivityManager connectivityManager = null;
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // A failure to obtain the service, or having no active network, yields null, which
        // isNetworkConnected reads as disconnected.
        return connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
    }

    public static boolean isNetworkConnected(Context context)
    {
        NetworkInfo networkInfo = getNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected();
    }


    /**
     * Both calendars use the device's default time zone, so the result depends on it: two instants
     * an hour apart can share a day in one zone and fall on different days in another.
     */
    public static boolean isSameDay(long timeA, long timeB){
        Calendar calendarA = Calendar.getInstance();
        Calendar calendarB = Calendar.getInstance();
        calendarA.setTimeInMillis(timeA);
        calendarB.setTimeInMillis(timeB);
        return calendarA.get(Calendar.YEAR)  ==  calendarB.get(Calendar.YEAR) &&
                calendarA.get(Calendar.MONTH)  ==  calendarB.get(Calendar.MONTH) &&
                calendarA.get(Calendar.DAY_OF_MONTH)  ==  calendarB.get(Calendar.DAY_OF_MONTH);
    }

}
