/*
 * Bridges CSI map calls to the app's MapNavigator, PackageManager and DataBoard. startRoutePlan
 * checks only that there is an end point and passes the coordinates on. getInstalledMap matches
 * the activities that handle geo links against a fixed package list. The navigation map choice is
 * a single int under one DataBoard key, read back with MAP_UNKNOWN as the default until it is set.
 */
package com.meituan.banma.starfire.csi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.base.CsiSystemException;
import com.meituan.banma.csi.bean.CsiLocation;
import com.meituan.banma.csi.bean.MapAppInfo;
import com.meituan.banma.csi.service.business.IMap;
import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.starfire.utility.MapNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * IMap: a route plan opens the app's map navigation (the installed map apps its setting allows,
 * the travel mode handed on). The rider's navigation map (a MAP_* type) is kept in DataBoard; the
 * installed maps are MapNavigator's map apps that answer a geo: link.
 */
public class MapImpl implements IMap {

    private static final String KEY_NAVIGATION_MAP = "csi_navigation_map";

    /**
     * MapNavigator's map apps by MAP_* type.
     */
    private static final int[] MAP_TYPES = {MAP_TX, MAP_BD, MAP_GD};
    /**
     * Index-aligned with MAP_TYPES: the package at index i is reported with the type at index i,
     * so both arrays must keep the same length and order.
     */
    private static final String[] MAP_PACKAGES = {"com.tencent.map", "com.baidu.BaiduMap", "com.autonavi.minimap"};

    @Override
    public void startRoutePlan(CsiLocation startLocation, CsiLocation endLocation, int mode, String from, String to,
                               int scene) throws CsiException {
        if (endLocation == null) {
            throw new CsiSystemException(CsiSystemException.CODE_BAD_REQUEST, "缺少终点");
        }
        // A missing start is sent as latitude and longitude 0, and a null destination name as an
        // empty string.
        MapNavigator.navigate(CsiContexts.activity(),
                startLocation == null ? 0 : startLocation.latitude, startLocation == null ? 0 : startLocation.longitude,
                endLocation.latitude, endLocation.longitude, to == null ? "" : to, mode);
    }

    @Override
    public List<MapAppInfo> getInstalledMap() {
        Context context = CsiContexts.context();
        PackageManager pm = context.getPackageManager();
        // A bare geo: view intent finds the apps that claim to show map locations; any found
        // outside MAP_PACKAGES are ignored.
        Intent intent = new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme("geo").build());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
        List<MapAppInfo> result = new ArrayList<>();
        // The outer loop runs over the known packages, so results follow MAP_PACKAGES order, and
        // break keeps a single entry when one package has several matching activities.
        for (int i = 0; i < MAP_PACKAGES.length; i++) {
            for (ResolveInfo app : apps) {
                if (MAP_PACKAGES[i].equals(app.activityInfo.packageName)) {
                    result.add(new MapAppInfo(MAP_TYPES[i], String.valueOf(app.loadLabel(pm)), MAP_PACKAGES[i]));
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void setNavigationMap(int type) {
        DataBoard.getInstance().put(KEY_NAVIGATION_MAP, type);
    }

    @Override
    public int getNavigationMap() {
        return DataBoard.getInstance().getInt(KEY_NAVIGATION_MAP, MAP_UNKNOWN);
    }
}
