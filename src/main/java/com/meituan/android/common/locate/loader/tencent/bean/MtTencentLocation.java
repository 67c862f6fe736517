package com.meituan.android.common.locate.loader.tencent.bean;

import android.os.Bundle;

import java.util.List;

/**
 * Read-only view of a location fix of the third-party location SDK: position, accuracy, motion,
 * the address parts, indoor data and the POIs around it.
 */
public interface MtTencentLocation {
    float getAccuracy();

    String getAddress();

    double getAltitude();

    Integer getAreaStat();

    float getBearing();

    String getCity();

    String getCityCode();

    String getCityPhoneCode();

    int getCoordinateType();

    double getDirection();

    String getDistrict();

    long getElapsedRealtime();

    Bundle getExtra();

    int getGPSRssi();

    String getIndoorBuildingFloor();

    String getIndoorBuildingId();

    int getIndoorLocationType();

    double getLatitude();

    double getLongitude();

    String getName();

    String getNation();

    List<MtTencentPoi> getPoiList();

    String getProvider();

    String getProvince();

    float getSpeed();

    String getStreet();

    String getStreetNo();

    long getTime();

    String getTown();

    String getVillage();

    int isMockGps();
}
