/*
 * Click listener that carries a LoginActivity$1 instance and a LoginOption; each click forwards
 * both plus the clicked view to LoginActivity$1.access$4500, so one class serves every option.
 */
package com.meituan.passport;

import android.view.View;

import com.meituan.passport.login.LoginOption;

final class LoginBoundClickListener implements View.OnClickListener {
    private final LoginActivity$1 activity;
    private final LoginOption binding;

    private LoginBoundClickListener(LoginActivity$1 activity, LoginOption binding) {
        this.activity = activity;
        this.binding = binding;
    }

    public static View.OnClickListener create(LoginActivity$1 activity, LoginOption binding) {
        return new LoginBoundClickListener(activity, binding);
    }

    @Override
    public void onClick(View view) {
        LoginActivity$1.access$4500(activity, binding, view);
    }
}
