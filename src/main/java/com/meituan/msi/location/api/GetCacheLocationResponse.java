/*
 * Turns an MtLocation into the cached-location API response. The constructor copies speed,
 * accuracy, altitude, provider and timestamps, then fills a LocationExtra with address, floor,
 * AOI, POI, mall and city details. Latitude and longitude are not set by the constructor; they
 * stay 0 until the caller runs convertLonLat. Address fields come either from getMtAddress or from
 * the "mtaddress" bundle extra, depending on MsiConfig's useMtAddressApi flag.
 */
package com.meituan.msi.location.api;

import android.os.Build;
import android.os.Bundle;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.model.MTAddress;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.location.MtLocationUtils;
import com.meituan.msi.util.MsiConfig;

import java.util.List;

@MsiSupport
public class GetCacheLocationResponse {

    // 经度，单位：度。
    public double longitude;
    // 纬度，单位：度。
    public double latitude;
    // 速度，单位：m/s。
    public float speed;
    // 位置的精确度，单位：米。
    public float accuracy;
    // 海拔，单位：米。
    public double altitude;
    // 垂直精度，单位：米。
    public float verticalAccuracy;
    // 水平精度，固定为0
    public int horizontalAccuracy;
    // 定位来源
    public String provider;
    // MTCoordinate - 获取到经纬度的时间
    public long _mtGotTimestamp;
    // MTCoordinate - 经纬度的时间戳
    public long mtTimestamp;
    // MTCoordinate - 更多信息，包括逆地址等
    public LocationExtra _mt;

    public GetCacheLocationResponse(MtLocation copyLocation) {
        // A null location leaves every field at its default, including _mt, which stays null
        // because addGeoToMsiLocation is never reached.
        if (copyLocation == null) {
            return;
        }

        speed = copyLocation.getSpeed();
        accuracy = copyLocation.getAccuracy();
        altitude = copyLocation.getAltitude();
        // Vertical accuracy is read only on Android O and later; older devices report 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            verticalAccuracy = copyLocation.getVerticalAccuracyMeters();
        } else {
            verticalAccuracy = 0.0f;
        }
        // Horizontal accuracy is always reported as 0, whatever the location holds.
        horizontalAccuracy = 0;
        provider = MtLocationUtils.getProvider(copyLocation);
        _mtGotTimestamp = MtLocationUtils.getGotTimestamp(copyLocation);
        mtTimestamp = MtLocationUtils.getTimestamp(copyLocation);
        addGeoToMsiLocation(copyLocation);
    }

    public void convertLonLat(String type, MtLocation copyLocation) {
        // 返回值为 [经度, 纬度]
        double[] lonLat = MtLocationUtils.convertLonLat(type, copyLocation);
        // The helper returns longitude at index 0 and latitude at index 1, so the indices are
        // crossed on purpose.
        latitude = lonLat[1];
        longitude = lonLat[0];
    }

    private void addGeoToMsiLocation(MtLocation copyLocation) {
        // _mt is created before the null check, so it is non-null even when no location is given.
        _mt = new LocationExtra();
        if (copyLocation == null) {
            MsiLogger.log("geo info is null");
            return;
        }
        _mt.adcode = MtLocationUtils.getAdcode(copyLocation);
        MTAddress mtAddress = null;
        // The flag picks one address source only; there is no fallback to the bundle if
        // getMtAddress returns null.
        if (MsiConfig.getInstance().useMtAddressApi) {
            mtAddress = copyLocation.getMtAddress();
        } else {
            Bundle bundle = copyLocation.getExtras();
            // A location without extras leaves mtAddress null, so the address fields below stay
            // unset.
            if (bundle != null) {
                mtAddress = (MTAddress) bundle.get("mtaddress");
            }
        }

        // Without an address, every field set in this block stays null, while the fields set after
        // it are still filled.
        if (mtAddress != null) {
            _mt.country = mtAddress.getCountry();
            _mt.city = mtAddress.getCity();
            _mt.province = mtAddress.getProvince();
            _mt.district = mtAddress.getDistrict();
            _mt.detail = mtAddress.getDetail();
            _mt.towncode = mtAddress.getTownCode();
            // townCode holds the same value as towncode; both names are filled for the same
            // address.
            _mt.townCode = mtAddress.getTownCode();
            _mt.township = mtAddress.getTownShip();
            _mt.simpleDistrict = mtAddress.getSimpleDistrict();

            // formatted detail 相关
            _mt.formattedDetail = mtAddress.getFormattedDetail();
            _mt.formattedDetailType = mtAddress.getFormattedDetailType();
            _mt.formattedDetailId = mtAddress.getFormattedDetailId();
        }

        // These details are read from the location itself, so they are set whether or not an
        // address was found.
        _mt.floor = MtLocationUtils.getFloor(copyLocation);
        _mt.direction = copyLocation.getBearing();
        _mt.aois = MtLocationUtils.getAois(copyLocation);
        // The POI list is fetched once, used to derive the indoors flag, and then stored as pois.
        List<MsiLocation.PoiInfo> pois = MtLocationUtils.getPois(copyLocation);
        _mt.indoors = MtLocationUtils.getIndoors(pois);
        _mt.pois = pois;
        _mt.openCity = MtLocationUtils.getOpenCity(copyLocation);
        _mt.mall = MtLocationUtils.getMall(copyLocation);
        _mt.detailTypeName = MtLocationUtils.getDetailTypeName(copyLocation);
    }

    /**
     * floor starts at MtLocationUtils.DEFAULT_FLOOR rather than 0.
     */
    @MsiSupport
    public static class LocationExtra {
        // 当前所在地的行政区划码
        public String adcode;
        public String country;
        public String city;
        public String province;
        public String district;
        public String detail;
        /**
         * Same value as townCode below.
         */
        public String towncode;

        /**
         * 同towncode，该值不一定有值
         */
        public String townCode;
        public String township;

        /**
         * 解析地址的简化区县名称
         */
        public String simpleDistrict;

        /**
         * 格式化地址名称
         */
        public String formattedDetail;

        /**
         * 格式化地址类型
         */
        public String formattedDetailType;

        /**
         * 格式化地址id
         */
        public String formattedDetailId;

        // 楼层信息
        public int floor = MtLocationUtils.DEFAULT_FLOOR;

        // 方向信息
        public float direction;

        // AOI相关信息
        public List<MsiLocation.AoiInfo> aois;

        // 室内信息，标志位
        public String indoors;

        // 附近的POI信息
        public List<MsiLocation.PoiInfo> pois;

        // 开放的城市能力相关
        public MsiLocation.OpenCity openCity;

        // 商场相关信息
        public MsiLocation.Mall mall;

        // 详细地址类型名称
        public String detailTypeName;
    }

}
