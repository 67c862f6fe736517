/*
 * Declares map operations with int constants for navigation modes, scenes and map types. It covers
 * route planning between two CsiLocation points, listing installed map apps, and setting or
 * reading the navigation map type.
 */
package com.meituan.banma.csi.service.business;

import com.meituan.banma.csi.annotation.CsiMethod;
import com.meituan.banma.csi.annotation.CsiParam;
import com.meituan.banma.csi.annotation.ICsi;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.bean.CsiLocation;
import com.meituan.banma.csi.bean.MapAppInfo;
import com.meituan.banma.csi.utils.ServiceUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 地图相关
 */
public interface IMap extends ICsi {

    String TAG = "IMap";

    /**
     * The constant groups share values: MODE_DEFAULT, MAP_GD and NORMAL are all 0, MAP_MT and
     * HEAT_MAP are both 3, and WAYBILL_LIST equals MODE_WALK at 1. An int alone therefore does not
     * say which group it came from.
     */
    int MODE_WALK= 1;
    int MODE_DRIVE = 2;
    int MODE_RIDE = 3;
    int MODE_MULTI = 9;
    int MODE_DEFAULT = 0;
    int WAYBILL_LIST = 1;
    int WAYBILL_DETAIL = 2;
    int MAP_GD = 0;
    int MAP_TX = 1;
    int MAP_BD = 2;
    int MAP_MT = 3;
    int NORMAL = 0;
    int HEAT_MAP = 3;
    int MAP_UNKNOWN = -1;

    /**
     * NvMode, Scene and MapType are empty source-retention markers: they list no values and are
     * absent at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface NvMode {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface Scene {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface MapType {
    }
    /**地图相关*/
    IMap sInstance = (IMap) ServiceUtils.getService(ICsi.class, "IMap");

    /**
     * mode and scene are plain ints, so passing WAYBILL_LIST where a mode is expected compiles and
     * reads as MODE_WALK (1).
     */
    @CsiMethod
    void startRoutePlan(@CsiParam(name = "startLocation") CsiLocation startLocation,
                        @CsiParam(name = "endLocation") CsiLocation endLocation,
                        @CsiParam(name = "mode") int mode,
                        @CsiParam(name = "from") String from,
                        @CsiParam(name = "to") String to,
                        @CsiParam(name = "scene") int scene) throws CsiException;

    /**
     * 获取已安装的地图信息列表
     */
    @CsiMethod
    List<MapAppInfo> getInstalledMap();

    /**
     * 设置导航地图
     *
     * @param type 地图类型
     */
    @CsiMethod
    void setNavigationMap(@CsiParam(name = "type") int type);


    /**
     * 获取导航地图
     *
     * @return 当前设置的地图类型
     */
    @CsiMethod
    int getNavigationMap();
}
