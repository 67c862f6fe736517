/*
 * Reports a single failure case, chinatelecom_login_passport_exception, through Skyeye.reportFrom
 * with caller-built tags under biz_passport. Its description text cites the 401~405 codes.
 */
package com.meituan.passport.exception.tracking.login;

import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.Map;

public class ChinaTelecomLoginTracker implements LoginTracker {

    public void trackPassportException(Map<String, Object> tags) {
        Skyeye.reportFrom(getBizType(), getEventName(), "chinatelecom_login_passport_exception", "401~405错误", tags);
    }

    public String getBizType() {
        return "biz_passport";
    }

    public String getEventName() {
        return "chinatelecom_login";
    }

}
