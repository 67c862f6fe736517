/*
 * Chooses which screen continues a login with loginInfo. When the TGC callback registry is
 * enabled, it opens the auto-renewal page. Otherwise the screen depends on Version.getVersion()
 * and, for version 2, on whether account selection is enabled. Any other version opens nothing.
 */
package com.meituan.ssologin.util.login;

import android.app.Activity;

import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.TgcCallbackRegistry;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.version.Version;
import com.meituan.ssologin.view.activity.JTLoginActivity;
import com.meituan.ssologin.view.activity.RenewalSsoActivity;
import com.meituan.ssologin.view.activity.VerifyAccountAndPhoneActivity;
import com.meituan.ssologin.view.activity.VerifySMSAndPhoneActivity;

public class LoginLauncher {

    public static void launch(Activity activity, String loginInfo) {
        SsoUtils.log(activity, "startActivity loginInfo : " + loginInfo);
        if (TgcCallbackRegistry.instance.getEnabled()) {
            //启动自动续签登请求页面
            RenewalSsoActivity.start(activity, loginInfo);
        } else if (1 == Version.getVersion()) {
            JTLoginActivity.startOtherLoginSuccess(activity, loginInfo);
        } else if (2 == Version.getVersion()) {
            if (SsoManager.instance.isSelectAccountLoginEnabled()) {
                VerifySMSAndPhoneActivity.launchFromOtherLogin(activity, loginInfo);
            } else {
                VerifyAccountAndPhoneActivity.launchAfterOtherLogin(activity, loginInfo);
            }
        }
    }

    /**
     * True only when a client config exists and its client id equals the DX client id from
     * AppInfo. equals is called on the AppInfo value, so that value must not be null.
     */
    public static boolean isDxClientLogin() {
        return SsoManager.instance.getClientConfig() != null && AppInfo.getInstance().getDxClientId().equals(SsoManager.instance.getClientConfig().getClientId());
    }
}
