package com.meituan.banma.starfire.csi;

import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.base.CsiSystemException;
import com.meituan.banma.csi.bean.CsiLocation;
import com.meituan.banma.csi.bean.MapAppInfo;
import com.meituan.banma.csi.service.business.IMap;
import com.meituan.banma.starfire.utility.MapNavigator;

import java.util.List;

/**
 * IMap: a route plan opens the app's map navigation (the installed map apps its setting allows,
 * the travel mode handed on). Which map the rider prefers and the installed-map list are not kept
 * by the app, so those methods are not answered.
 */
public class MapImpl implements IMap {

    @Override
    public void startRoutePlan(CsiLocation startLocation, CsiLocation endLocation, int mode, String from, String to,
                               int scene) throws CsiException {
        if (endLocation == null) {
            throw new CsiSystemException(CsiSystemException.CODE_BAD_REQUEST, "缺少终点");
        }
        MapNavigator.navigate(CsiContexts.activity(),
                startLocation == null ? 0 : startLocation.latitude, startLocation == null ? 0 : startLocation.longitude,
                endLocation.latitude, endLocation.longitude, to == null ? "" : to, mode);
    }

    @Override
    public List<MapAppInfo> getInstalledMap() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setNavigationMap(int type) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getNavigationMap() {
        throw new UnsupportedOperationException();
    }
}
