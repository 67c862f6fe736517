/*
 * Reports a successful second verification to Skyeye under business type biz_passport and event
 * second_verification, with the caller's tags attached.
 */
package com.meituan.passport.exception.tracking.login;

import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.Map;

public class SecondVerificationTracker implements LoginTracker {

    public void trackSuccess(Map<String, Object> tags) {
        Skyeye.report(getBizType(), getEventName(), "second_verification_success", tags);
    }

    public String getBizType() {
        return "biz_passport";
    }

    public String getEventName() {
        return "second_verification";
    }

}
