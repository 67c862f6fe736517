/*
 * Reports a single failure case, chinamobile_login_passport_exception, through Skyeye.reportFrom
 * with caller-built tags, under biz type biz_passport and event name chinamobile_login.
 */
package com.meituan.passport.exception.tracking.login;

import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.Map;

public class ChinaMobileLoginTracker implements LoginTracker {

    public void trackPassportException(Map<String, Object> tags) {
        Skyeye.reportFrom(getBizType(), getEventName(), "chinamobile_login_passport_exception", "后台返回错误", tags);
    }

    public String getBizType() {
        return "biz_passport";
    }

    public String getEventName() {
        return "chinamobile_login";
    }

}
