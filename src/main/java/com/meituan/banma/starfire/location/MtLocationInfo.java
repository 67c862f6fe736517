/*
 * Adapts one MtLocation result to LocationInfo. Coordinates, provider and bearing pass straight
 * through, and address fields come from the location's extras Bundle. The status code is mapped to
 * a fixed message. getType always reports TYPE_MEITUAN, which is how LocationHelper.handleLocation
 * picks its code-1 branch.
 */
package com.meituan.banma.starfire.location;

import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;

public class MtLocationInfo implements LocationInfo {

    private MtLocation location;

    /**
     * MtLocationProvider builds this only after rejecting a null location, and every getter
     * dereferences it.
     */
    MtLocationInfo(MtLocation location) {
        this.location = location;
    }

    @Override
    public int getStatusCode() {
        return location.getStatusCode();
    }

    @Override
    public String getStatusMessage() {
        return describeStatus(location.getStatusCode());
    }

    @Override
    public double getLatitude() {
        return location.getLatitude();
    }

    @Override
    public double getLongitude() {
        return location.getLongitude();
    }

    @Override
    public String getAddress() {
        // Joins country, province, city, district and detail in that order with no separator,
        // turning missing or empty parts into empty strings. For example, extras holding only city
        // "A" and district "B" give "AB". Returns null when there are no extras.
        Bundle bundle = location.getExtras();
        if (bundle != null) {
            String country = TextUtils.isEmpty(bundle.getString("country")) ? "" : bundle.getString("country");
            String province = TextUtils.isEmpty(bundle.getString("province")) ? "" : bundle.getString("province");
            String district = TextUtils.isEmpty(bundle.getString("district")) ? "" : bundle.getString("district");
            String city = TextUtils.isEmpty(bundle.getString("city")) ? "" : bundle.getString("city");
            String street = TextUtils.isEmpty(bundle.getString("detail")) ? "" : bundle.getString("detail");
            return String.format("%s%s%s%s%s", country, province, city, district, street);
        }
        return null;
    }

    @Override
    public String getProvider() {
        return location.getProvider();
    }

    @Override
    public String getAdcode() {
        Bundle bundle = location.getExtras();
        // No extras gives null, while extras without the key give an empty string, so callers must
        // handle both.
        return bundle != null ? bundle.getString("adcode", "") : null;
    }

    @Override
    public String getCity() {
        Bundle bundle = location.getExtras();
        return bundle != null ? bundle.getString("city", "") : null;
    }

    @Override
    public float getBearing() {
        return location.getBearing();
    }

    @Override
    public int getType() {
        return TYPE_MEITUAN;
    }

    /**
     * Codes 0 to 10 map to fixed messages, with 1 and 9 sharing the same text; any other code,
     * including a negative one, gets the generic default.
     */
    private String describeStatus(int statusCode) {
        String message;
        switch (statusCode) {
            case 0:
                message = "定位成功";
                break;
            case 1:
                message = "缺少定位权限";
                break;
            case 2:
                message = "定位参数无效";
                break;
            case 3:
                message = "网络连接异常";
                break;
            case 4:
                message = "数据解析异常";
                break;
            case 5:
                message = "服务器异常";
                break;
            case 6:
                message = "鉴权不通过";
                break;
            case 7:
                message = "其他异常";
                break;
            case 8:
                message = "初始化失败";
                break;
            case 9:
                message = "缺少定位权限";
                break;
            case 10:
                message = "网络未连接";
                break;
            default:
                message = "其它错误";
                break;
        }
        return message;
    }
}
