package com.meituan.banma.starfire.jshandler.knb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.knb.receivers.KnbAction;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.sso.AuthorizationActivity;

/**
 * A KNB page found the user logged out: opens the login page from the screen on top (the
 * receiver's own context is the application's, which cannot start a screen in the task).
 */
public class OpenLoginPageAction extends KnbAction {

    @Override
    public void handle(@NonNull Context context, @NonNull Intent intent) {
        Logger.info("knb_tag", "KNB页面未登录，调起登录");
        Activity current = MainApplication.getCurrentActivity();
        AuthorizationActivity.startFromCode(current != null ? current : context, 3);
    }
}
