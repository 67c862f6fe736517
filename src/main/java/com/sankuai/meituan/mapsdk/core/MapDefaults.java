/*
 * Holds fixed fallback values: a default map center as a LatLng and the US locale.
 */
package com.sankuai.meituan.mapsdk.core;

import com.sankuai.meituan.mapsdk.api.model.LatLng;

import java.util.Locale;

public final class MapDefaults {
    public static final LatLng defaultCenter = new LatLng(39.90850304161814, 116.39747477070638);
    public static final Locale defaultLocale = Locale.US;
}
