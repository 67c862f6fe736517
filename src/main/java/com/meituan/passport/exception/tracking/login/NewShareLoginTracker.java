/*
 * Reports new_share_login outcomes to Skyeye under biz_passport. Success goes through report,
 * while passport exceptions, risk rejections and other failures go through reportFrom with a
 * Chinese description.
 */
package com.meituan.passport.exception.tracking.login;

import com.meituan.passport.exception.ApiException;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;
import java.util.Map;

public class NewShareLoginTracker implements LoginTracker {

    public void trackSuccess(Map<String, Object> tags) {
        Skyeye.report("biz_passport", getEventName(), "new_share_login_success", tags);
    }

    public void trackPassportException(Map<String, Object> tags) {
        Skyeye.reportFrom("biz_passport", getEventName(), "new_share_login_passport_exception", "后台返回错误", tags);
    }

    public void trackRiskRejection(Map<String, Object> tags) {
        Skyeye.reportFrom("biz_passport", getEventName(), "new_share_login_risk_rejection", "风控拒绝", tags);
    }

    /**
     * A null exception is still reported as new_share_login_other, just with an empty tag map.
     */
    public void trackOther(ApiException e) {
        Map<String, Object> tags = new HashMap<>();
        if (null != e) {
            tags.put("code", e.code);
            tags.put("message", e.getMessage());
            tags.put("type", e.type);
            // Adds the exception's full toString as data, a tag the other trackers here don't
            // include.
            tags.put("data", e.toString());
        }
        Skyeye.reportFrom("biz_passport", getEventName(), "new_share_login_other", "其它异常", tags);
    }

    public String getEventName() {
        return "new_share_login";
    }

}
