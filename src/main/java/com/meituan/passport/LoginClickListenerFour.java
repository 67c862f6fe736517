/*
 * Click listener holding one LoginActivity$1 instance; on every click it forwards that instance
 * and the clicked view to LoginActivity$1.access$4200 for handling.
 */
package com.meituan.passport;

import android.view.View;

final class LoginClickListenerFour implements View.OnClickListener {
    private final LoginActivity$1 activity;

    private LoginClickListenerFour(LoginActivity$1 activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(LoginActivity$1 activity) {
        return new LoginClickListenerFour(activity);
    }

    @Override
    public void onClick(View view) {
        LoginActivity$1.access$4200(activity, view);
    }
}
