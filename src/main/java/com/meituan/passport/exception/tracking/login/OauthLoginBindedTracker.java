/*
 * Reports one case, oauth_login_binded_risk_rejection, to Skyeye under biz_passport with
 * caller-built tags and a Chinese description.
 */
package com.meituan.passport.exception.tracking.login;

import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.Map;

public class OauthLoginBindedTracker implements LoginTracker {
    public void trackRiskRejection(Map<String, Object> tags) {
        Skyeye.reportFrom("biz_passport", getEventName(), "oauth_login_binded_risk_rejection", "风控拒绝", tags);
    }

    public String getEventName() {
        return "oauth_login_binded";
    }


}
