/*
 * Adapts an MtLocation to LocationResult. The status code serves as the error code, and
 * getErrorInfo maps it to a fixed message. getAddress assembles the address from the extras
 * bundle.
 */
package com.meituan.banma.starfire.location;

import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;

public class MtLocationResult implements LocationResult {

    private MtLocation location;

    MtLocationResult(MtLocation location) {
        this.location = location;
    }

    @Override
    public int getErrorCode() {
        return location.getStatusCode();
    }

    /**
     * Codes 1 and 9 share the permission message. Any code outside 0 to 10 falls to the default,
     * so 11 or -1 yields the generic other-error text.
     */
    public String getStatusMessage(int code) {
        String message;

        switch (code) {
            case 0:
                message = "定位成功";
                break;
            case 1:
            case 9:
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
            case 10:
                message = "网络未连接";
                break;
            default:
                message = "其它错误";
                break;
        }

        return message;
    }

    @Override
    public String getErrorInfo() {
        return getStatusMessage(location.getStatusCode());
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
        // Without extras the address is null. With extras, each missing or empty part becomes an
        // empty string and the five parts are joined with no separators, so extras holding only
        // city and district give the city directly followed by the district.
        Bundle bundle = location.getExtras();
        if (bundle != null) {
            String country = TextUtils.isEmpty(bundle.getString("country")) ? "" : bundle.getString("country");
            String province = TextUtils.isEmpty(bundle.getString("province")) ? "" : bundle.getString("province");
            String city = TextUtils.isEmpty(bundle.getString("city")) ? "" : bundle.getString("city");
            String district = TextUtils.isEmpty(bundle.getString("district")) ? "" : bundle.getString("district");
            String detail = TextUtils.isEmpty(bundle.getString("detail")) ? "" : bundle.getString("detail");

            return String.format("%s%s%s%s%s", country, province, city, district, detail);
        }
        return null;
    }

    @Override
    public int getLocationType() {
        // Type 1 marks this SDK; LocationChecker treats type 1 with code 1 as the
        // GPS-and-permission case.
        return 1;
    }

}
