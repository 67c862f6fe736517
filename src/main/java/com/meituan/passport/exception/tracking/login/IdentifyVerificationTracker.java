/*
 * Reports identify-verification results to Skyeye under biz_passport. Success forwards the
 * caller's tags, while trackVerification builds tags from an ApiException and splits failures into
 * two events by code.
 */
package com.meituan.passport.exception.tracking.login;

import com.meituan.passport.exception.ApiException;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;
import java.util.Map;

public class IdentifyVerificationTracker implements LoginTracker {

    public void trackSuccess(Map<String, Object> tags) {
        Skyeye.report(getBizType(), getEventName(), "identify_verification_success", tags);
    }

    public void trackVerification(ApiException e) {
        // A null exception reports nothing at all.
        if (null == e) {
            return;
        }
        Map<String, Object> tags = new HashMap<>();
        if (null != e) {
            tags.put("code", e.code);
            tags.put("message", e.getMessage());
            tags.put("type", e.type);
        }
        // Codes 101202, 101203 and 101211 go to identify_verification_moneycheck. Any other code,
        // for example 101200, is reported as identify_verification_failed.
        if (e.code == 101202 || e.code == 101203 || e.code == 101211) {
            Skyeye.reportFrom(getBizType(), getEventName(), "identify_verification_moneycheck", "二次放号资产校验", tags);
        } else {
            Skyeye.reportFrom(getBizType(), getEventName(), "identify_verification_failed", "二次放号失败", tags);
        }
    }

    public String getBizType() {
        return "biz_passport";
    }

    public String getEventName() {
        return "identify_verification";
    }

}
