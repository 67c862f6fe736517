/*
 * Builds the forgot-password page URL from the environment's base URL and opens it in the in-app
 * web view. The query carries the platform, the client id and the login name. It also carries the
 * temporary token's type, mobile and interCode when an auth type is given.
 */
package com.meituan.ssologin.util.login;

import android.app.Activity;
import android.net.Uri;

import com.meituan.ssologin.EnvConfigProvider;
import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.view.activity.CommonWebViewActivity;

public class ForgetPasswordLauncher {
    private static String forgetPath = "pass/forget/verify-mobile";

    private static String getForgetPasswordUrl() {
        // Base URL and path are joined with no separator, so the base URL has to end with '/' for
        // the path to be well formed.
        String sb = EnvConfigProvider.getConfig().getBaseUrl() +
                forgetPath;
        return sb;
    }

    public static void openForgetPassword(Activity activity, String phone, int authType, LoginResponse.Data tempTokenResult) {
        Uri.Builder uri = Uri.parse(getForgetPasswordUrl()).buildUpon();
        uri.appendQueryParameter("os", "android");
        uri.appendQueryParameter("client_id", SsoManager.instance.getClientConfig().getClientId());
        uri.appendQueryParameter("loginName", phone);

        // The extra fields are added only when authType is positive and a token result exists;
        // otherwise the page gets just os, client_id and loginName.
        if (authType > 0 && tempTokenResult != null) {
            uri.appendQueryParameter("type", tempTokenResult.getType());
            uri.appendQueryParameter("mobile", tempTokenResult.getMobile());
            uri.appendQueryParameter("interCode", tempTokenResult.getInterCode());
        }
        SsoUtils.log(activity, "forgetPassword url: " + uri.build().toString());
        CommonWebViewActivity.start(activity, uri.build().toString());
    }
}
