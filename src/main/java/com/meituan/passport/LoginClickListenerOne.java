/*
 * View.OnClickListener bound to a LoginActivity$1 instance; each click hands that instance and the
 * clicked view to LoginActivity$1.access$3900.
 */
package com.meituan.passport;

import android.view.View;

final class LoginClickListenerOne implements View.OnClickListener {
    private final LoginActivity$1 activity;

    private LoginClickListenerOne(LoginActivity$1 activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(LoginActivity$1 activity) {
        return new LoginClickListenerOne(activity);
    }

    @Override
    public void onClick(View view) {
        LoginActivity$1.access$3900(activity, view);
    }
}
