/*
 * Reports oauth_login_unbinded success, risk rejection and other failures to Skyeye under
 * biz_passport. The first two forward the caller's tags unchanged.
 */
package com.meituan.passport.exception.tracking.login;

import com.meituan.passport.exception.ApiException;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;
import java.util.Map;

public class OauthLoginUnbindedTracker implements LoginTracker {

    public void trackSuccess(Map<String, Object> tags) {
        Skyeye.report("biz_passport", getEventName(), "oauth_login_unbinded_success", tags);
    }

    public void trackRiskRejection(Map<String, Object> tags) {
        Skyeye.reportFrom("biz_passport", getEventName(), "oauth_login_unbinded_risk_rejection", "风控拒绝", tags);
    }

    /**
     * A null exception is still reported, with an empty tag map. Otherwise its code, message and
     * type become tags.
     */
    public void trackOther(ApiException e) {
        Map<String, Object> tags = new HashMap<>();
        if (null != e) {
            tags.put("code", e.code);
            tags.put("message", e.getMessage());
            tags.put("type", e.type);
        }
        Skyeye.reportFrom("biz_passport", getEventName(), "oauth_login_unbinded_other", "其它异常", tags);
    }

    public String getEventName() {
        return "oauth_login_unbinded";
    }

}
