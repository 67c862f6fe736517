package com.meituan.msi.api.location;

import android.os.Parcelable;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

/**
 * A location fix as MSI hands it to JS and to the container: coordinates, accuracy, speed and
 * altitude, and when the fix was taken.
 */
@MsiSupport
public class MsiLocation {
    public double longitude;
    public double latitude;
    public double altitude;
    public float speed;
    public float accuracy;
    public float verticalAccuracy;
    public String provider;
    public long mtTimestamp;
    public long mtGotTimestamp;

    // 逆地址与定位来源
    public String adcode;
    public String businessId;
    public long locationUseTime;
    public String fromWhere;
    public String originFrom;
    public String country;
    public String province;
    public String city;
    public String district;
    public String township;
    public String townCode;
    public String detail;
    public String detailTypeName;
    public String formattedDetail;
    public String formattedDetailType;
    public String simpleDistrict;
    public String sceneToken;
    public int floor;
    public float direction;
    public OpenCity openCity;
    public Mall mall;
    public List<AoiInfo> aois;
    public List<PoiInfo> pois;

    // 室内定位与定位状态
    public String indoorType;
    public int statusCode;
    public List<Parcelable> wifiInfo;
    public double indoorScore;

    /**
     * The city of the fix as the business knows it: its ids and names in both city systems.
     */
    @MsiSupport
    public static class OpenCity {
        public String name;
        public String pinyin;
        public long mtId;
        public int mtLevel;
        public long originCityId;
        public long districtId;
        public long dpId;
        public String dpName;
        public String dpPinyin;
        public long dpDistrictId;
        public long frontAreaId;
        public String frontAreaName;
    }

    /**
     * An area of interest (a campus, a block) the fix lies in.
     */
    @MsiSupport
    public static class AoiInfo {
        public String id;
        public String name;
        public String type;
    }

    /**
     * A point of interest near the fix.
     */
    @MsiSupport
    public static class PoiInfo {
        public String id;
        public String name;
        public String type;
        public double distance;
    }

    /**
     * The shopping mall the fix lies in.
     */
    @MsiSupport
    public static class Mall {
        public String id;
        public String name;
        public int floor;
    }
}
