/*
 * Reports retrieve_password outcomes to Skyeye under biz_passport. Success forwards the caller's
 * tags, while trackFailure builds tags from an ApiException, skips null, and picks the event by
 * code.
 */
package com.meituan.passport.exception.tracking.login;

import com.meituan.passport.exception.ApiException;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;
import java.util.Map;

public class RetrievePasswordTracker implements LoginTracker {

    public void trackSuccess(Map<String, Object> tags) {
        Skyeye.report(getBizType(), getEventName(), "retrieve_password_success", tags);
    }

    public void trackFailure(ApiException e) {
        if (null == e) {
            return;
        }
        Map<String, Object> tags = new HashMap<>();
        if (null != e) {
            tags.put("code", e.code);
            tags.put("message", e.getMessage());
            tags.put("type", e.type);
        }
        // Codes 101016 and 101084 report retrieve_password_userset_error. Any other code, for
        // example 101000, reports retrieve_password_failed.
        if (e.code == 101016 || e.code == 101084) {
            Skyeye.reportFrom(getBizType(), getEventName(), "retrieve_password_userset_error", "密码设置不合规范", tags);
        } else {
            Skyeye.reportFrom(getBizType(), getEventName(), "retrieve_password_failed", "找回密码失败", tags);
        }
    }

    public String getBizType() {
        return "biz_passport";
    }

    public String getEventName() {
        return "retrieve_password";
    }

}
