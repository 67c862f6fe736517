/*
 * User callback that runs the inherited success handling, then records a tracking event labelled
 * signup or login.
 */
package com.meituan.passport.exception.callback;

import com.meituan.passport.pojo.User;

class DynamicLoginCallback extends UserCallback {
    protected boolean signup = false;

    DynamicLoginCallback(boolean signup) {
        // Passes 200 to the parent as this callback's status code.
        super(200);
        this.signup = signup;
    }

    @Override
    public void onSuccess(User t) {
        // The parent handling runs first, so tracking happens only after it returns normally.
        super.onSuccess(t);
        Tracker.getInstance().track("dynamic_detail", signup ? "signup" : "login");
    }
}
