/*
 * Keeps one shared instance that sets up the SSO client and reads login switches from DataBoard.
 * init picks the environment and client id from isTestEnv, which returns false here, and picks the
 * callback value from isDeprecatedLoginEnabled, so the DataBoard flags must be set before init
 * runs.
 */
package com.meituan.banma.starfire.sso;

import android.app.Application;

import com.meituan.banma.databoard.DataBoard;
import com.meituan.ssologin.Environment;
import com.meituan.ssologin.SsoClient;

public class SsoConfig {
    public static SsoConfig instance = new SsoConfig();
    private boolean loginInProgress = false;

    public Boolean getLoginInProgress() {
        return this.loginInProgress;
    }

    public void init(Application application) {
        boolean isTestEnv = isTestEnv();
        new SsoClient.Builder().setEnvironment(isTestEnv ? Environment.TEST : Environment.PROD).setClientId(isTestEnv ? "YOUR_TEST_CLIENT_ID" : "YOUR_PROD_CLIENT_ID").setCallbackUrl(instance.isDeprecatedLoginEnabled() ? "星火管理员" : "星火").setCacheEnabled(true).setRenewalEnabled(false).setCheckSession(true).setDebugMode(true).setHostAppId2(153).addParam("《示例公司星火隐私政策》", "https://config.example/bm/config/starfire-privacy-protocol.html").init(application);
    }

    public void setLoginInProgress(Boolean bool) {
        // Unboxes into the primitive field, so passing null throws NullPointerException.
        this.loginInProgress = bool;
    }

    public boolean isTestEnv() {
        return false;
    }

    public boolean isSsoDegraded() {
        // A missing key reads as 0, meaning not degraded; any nonzero value, such as 1 or -1,
        // counts as degraded.
        return DataBoard.getInstance().getInt("key_sso_login_degrade", 0) != 0;
    }

    public boolean isDeprecatedLoginEnabled() {
        boolean enabled = true;
        boolean useDeprecateLogin = DataBoard.getInstance().getBoolean("key_use_deprecate_login", false);
        // Stays true if either switch is on; for example, false and 0 gives false.
        if (!(useDeprecateLogin || DataBoard.getInstance().getInt("key_login_degrade", 0) != 0)) {
            enabled = false;
        }
        return enabled;
    }

    public boolean isNotFirstLogged() {
        // Defaults to true when the key has never been stored.
        return DataBoard.getInstance().getBoolean("key_no_first_logged", true);
    }
}
