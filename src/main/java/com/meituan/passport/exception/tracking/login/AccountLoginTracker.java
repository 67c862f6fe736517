/*
 * Reports account-login outcomes to Skyeye under biz type biz_passport and event account_login.
 * Success uses Skyeye.report with caller-supplied tags, while failure paths use reportFrom with an
 * extra Chinese description string. The two ApiException methods build their own tag map from
 * code, message and type, and do nothing when given null.
 */
package com.meituan.passport.exception.tracking.login;

import com.meituan.passport.exception.ApiException;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;
import java.util.Map;

public class AccountLoginTracker implements LoginTracker {

    public void trackSuccess(Map<String, Object> tags) {
        Skyeye.report(getBizType(), getEventName(), "account_login_success", tags);
    }

    public void trackPasswordWrong(ApiException e) {
        if (null == e) {
            return;
        }
        Map<String, Object> tags = new HashMap<>();
        tags.put("code", e.code);
        tags.put("message", e.getMessage());
        tags.put("type", e.type);
        Skyeye.reportFrom(getBizType(), getEventName(), "account_login_password_wrong", "账号密码错误", tags);
    }

    /**
     * Tags are passed through unchanged, so the caller decides what they contain.
     */
    public void trackPassportException(Map<String, Object> tags) {
        Skyeye.reportFrom(getBizType(), getEventName(), "account_login_passport_exception", "后台返回错误", tags);
    }

    public void trackRiskRejection(Map<String, Object> tags) {
        Skyeye.reportFrom(getBizType(), getEventName(), "account_login_risk_rejection", "风控拒绝", tags);
    }

    public void trackOther(ApiException e) {
        if (null == e) {
            return;
        }
        Map<String, Object> tags = new HashMap<>();
        tags.put("code", e.code);
        tags.put("message", e.getMessage());
        tags.put("type", e.type);
        Skyeye.reportFrom(getBizType(), getEventName(), "account_login_other", "其它异常", tags);
    }

    /**
     * Every report call here reads this and getEventName, which keeps all events under the same
     * biz type and event name.
     */
    public String getBizType() {
        return "biz_passport";
    }

    public String getEventName() {
        return "account_login";
    }

}
