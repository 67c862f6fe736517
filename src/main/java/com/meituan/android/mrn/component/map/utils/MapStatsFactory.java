package com.meituan.android.mrn.component.map.utils;

import android.app.Activity;

import com.facebook.react.uimanager.ThemedReactContext;

/**
 * What a map load report tells about the page that shows the map.
 */
public class MapStatsFactory {

    public static MapLoadStats create(ThemedReactContext context) {
        Activity activity = context == null ? null : context.getCurrentActivity();
        return new MapLoadStats(activity == null ? "" : activity.getClass().getName());
    }

    public static class MapLoadStats {
        public final String page;

        MapLoadStats(String page) {
            this.page = page;
        }
    }
}
