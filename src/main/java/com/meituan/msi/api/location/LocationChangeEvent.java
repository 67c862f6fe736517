/*
 * Builds the location-change event payload from an MsiLocation: the superclass constructor
 * receives the location, then the extra _mt block is filled with geographic details, indoor data
 * and a status code. Each event gets a fresh random UUID as its trace id, so two events built from
 * the same location still differ in traceId. Open-city, AOI and POI data are copied into new
 * containers instead of being assigned directly from the source.
 */
package com.meituan.msi.api.location;

import android.os.Parcelable;

import com.meituan.msi.annotations.MsiSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@MsiSupport
public class LocationChangeEvent extends BaseLocationResponse {
    /**
     * Created at field initialisation, so it is already non-null when the constructor body and
     * getGeoData write into it.
     */
    public LocationChangeExtra _mt = new LocationChangeExtra();

    public LocationChangeEvent(MsiLocation result) {
        super(result);
        getGeoData(result);

        _mt.indoorType = result.indoorType;
        _mt.statusCode = result.statusCode;
        _mt.traceId = UUID.randomUUID().toString();
        _mt.wifiInfo = result.wifiInfo;
        _mt.indoorScore = result.indoorScore;
    }

    @MsiSupport
    public static class LocationChangeExtra extends GetLocationExtra {
        public List<Parcelable> wifiInfo;
        public String indoorType;
        public int statusCode;
        public String traceId;
        public double indoorScore;
    }

    private void getGeoData(MsiLocation result) {

        _mt.adcode = result.adcode;
        _mt.businessId = result.businessId;
        _mt.locationUseTime = result.locationUseTime;
        _mt.fromWhere = result.fromWhere;
        _mt.originFrom = result.originFrom;
        _mt.city = result.city;
        _mt.township = result.township;
        _mt.detail = result.detail;

        _mt.country = result.country;
        _mt.district = result.district;
        _mt.province = result.province;

        _mt.townCode = result.townCode;
        // Both spellings receive the same source value, so a consumer reading either key sees the
        // town code.
        _mt.towncode = result.townCode;
        _mt.sceneToken = result.sceneToken;
        _mt.detailTypeName = result.detailTypeName;
        _mt.floor = result.floor;
        _mt.direction = result.direction;

        _mt.formattedDetailType = result.formattedDetailType;
        _mt.formattedDetail = result.formattedDetail;
        _mt.simpleDistrict = result.simpleDistrict;
        // openCity, aois and pois stay null in the payload when the source has none. Otherwise the
        // open city gets a field-by-field copy, and the AOI and POI lists become new ArrayLists
        // holding the same element objects as the source lists.
        if (result.openCity != null) {
            _mt.openCity = new MsiLocation.OpenCity();
            configOpenCity(_mt.openCity, result.openCity);
        }
        _mt.mall = result.mall;
        if (result.aois != null) {
            _mt.aois = new ArrayList<>();
            configAois(_mt.aois, result.aois);
        }
        if (result.pois != null) {
            _mt.pois = new ArrayList<>();
            configPois(_mt.pois, result.pois);
        }

    }


    /**
     * Copies the twelve listed fields from cityInfo into openCity, overwriting whatever openCity
     * held for them.
     */
    private void configOpenCity(MsiLocation.OpenCity openCity, MsiLocation.OpenCity cityInfo) {
        openCity.dpPinyin = cityInfo.dpPinyin;
        openCity.originCityId = cityInfo.originCityId;
        openCity.dpName = cityInfo.dpName;
        openCity.name = cityInfo.name;
        openCity.dpDistrictId = cityInfo.dpDistrictId;
        openCity.mtId = cityInfo.mtId;
        openCity.dpId = cityInfo.dpId;
        openCity.frontAreaId = cityInfo.frontAreaId;
        openCity.frontAreaName = cityInfo.frontAreaName;
        openCity.pinyin = cityInfo.pinyin;
        openCity.districtId = cityInfo.districtId;
        openCity.mtLevel = cityInfo.mtLevel;
    }

    /**
     * addAll appends references, so a change made to an AOI element shows through both lists, but
     * adding or removing entries in one list leaves the other unchanged.
     */
    private void configAois(List<MsiLocation.AoiInfo> aois, List<MsiLocation.AoiInfo> aoiInfoList) {
        aois.addAll(aoiInfoList);
    }

    private void configPois(List<MsiLocation.PoiInfo> pois, List<MsiLocation.PoiInfo> poiInfoList) {
        pois.addAll(poiInfoList);
    }
}
