/*
 * Builds getLocation's answer from one MsiLocation. The superclass constructor fills the shared
 * coordinate fields first. The constructor body then copies the address, the fix's source, the
 * city, the mall and the nearby areas into the nested _mt object. The field initialiser creates
 * _mt before the constructor body runs, so _mt is never null when it is written here.
 */
package com.meituan.msi.api.location;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The answer of getLocation: the coordinates, and in _mt the address of the fix and where it
 * came from.
 */
@MsiSupport
public class GetLocationResponse extends BaseLocationResponse {
    public GetLocationExtra _mt = new GetLocationExtra();

    public GetLocationResponse(MsiLocation result) {
        super(result);
        _mt.adcode = result.adcode;
        _mt.businessId = result.businessId;
        _mt.locationUseTime = result.locationUseTime;
        _mt.fromWhere = result.fromWhere;
        _mt.originFrom = result.originFrom;
        _mt.country = result.country;
        _mt.province = result.province;
        _mt.city = result.city;
        _mt.district = result.district;
        _mt.township = result.township;
        _mt.townCode = result.townCode;
        // Both spellings get the same townCode value, so a reader of either key sees it.
        _mt.towncode = result.townCode;
        _mt.detail = result.detail;
        _mt.detailTypeName = result.detailTypeName;
        _mt.formattedDetail = result.formattedDetail;
        _mt.formattedDetailType = result.formattedDetailType;
        _mt.simpleDistrict = result.simpleDistrict;
        _mt.sceneToken = result.sceneToken;
        _mt.floor = result.floor;
        _mt.direction = result.direction;
        // These four are assigned by reference, so the answer shares the same objects and lists as
        // the MsiLocation.
        _mt.openCity = result.openCity;
        _mt.mall = result.mall;
        _mt.aois = result.aois;
        _mt.pois = result.pois;
    }
}
