/*
 * Static factory returning User result callbacks, built from either a status code or a signup
 * flag.
 */
package com.meituan.passport.exception.callback;

import com.meituan.passport.pojo.User;

public class CallbackFactory {

    public static ResultCallback<User> forStatusCode(int code) {
        return new UserCallback(code);
    }

    public static ResultCallback<User> forSignup(boolean isSignup) {
        return new DynamicLoginCallback(isSignup);
    }
}
