/*
 * Click listener bound to a LoginActivity$1 instance that forwards each click, along with the
 * view, to LoginActivity$1.access$4000.
 */
package com.meituan.passport;

import android.view.View;

final class LoginClickListenerTwo implements View.OnClickListener {
    private final LoginActivity$1 activity;

    private LoginClickListenerTwo(LoginActivity$1 activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(LoginActivity$1 activity) {
        return new LoginClickListenerTwo(activity);
    }

    @Override
    public void onClick(View view) {
        LoginActivity$1.access$4000(activity, view);
    }
}
