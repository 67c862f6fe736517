/*
 * Turns error codes 401 to 405 into separate Skyeye events under biz_passport and event
 * login_error, each carrying the caller's tags.
 */
package com.meituan.passport.exception.tracking.login;

import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.Map;

public class LoginErrorTracker implements LoginTracker {

    public void trackErrorCode(int errorCode, Map<String, Object> tags) {
        // Each of 401–405 maps to login_error_<code>, so 403 reports login_error_403. Any other
        // code, such as 400 or 500, matches no case and reports nothing.
        switch (errorCode) {
            case 401:
                Skyeye.report("biz_passport", getEventName(), "login_error_401", tags);
                break;
            case 402:
                Skyeye.report("biz_passport", getEventName(), "login_error_402", tags);
                break;
            case 403:
                Skyeye.report("biz_passport", getEventName(), "login_error_403", tags);
                break;
            case 404:
                Skyeye.report("biz_passport", getEventName(), "login_error_404", tags);
                break;
            case 405:
                Skyeye.report("biz_passport", getEventName(), "login_error_405", tags);
                break;
        }
    }

    public String getEventName() {
        return "login_error";
    }

}
