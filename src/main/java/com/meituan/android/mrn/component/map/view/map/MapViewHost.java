/*
 * Lets code reach any map host's type and its MapDelegate alike.
 */
package com.meituan.android.mrn.component.map.view.map;

/**
 * 对地图宿主进行抽象
 */
public interface MapViewHost {
    int getMapType();

    MapDelegate getMapViewDelegate();

}
