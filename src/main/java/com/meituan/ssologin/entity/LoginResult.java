/*
 * Holds the fields of a login result. Only ssoid and account can be read back through getters.
 */
package com.meituan.ssologin.entity;

/**
 * What a login screen returns to the host app as the "login_result" extra (as JSON).
 */
public class LoginResult {
    private String ssoid;
    private String ba_client_id;
    private String account;
    private String firstLoginType;
    private long ssoIdExpireTime;
    private String loginResult;

    public LoginResult(String ssoid, String clientId, String account) {
        this.ssoid = ssoid;
        this.ba_client_id = clientId;
        this.account = account;
    }

    public LoginResult(String ssoid, String clientId, String account, String firstLoginType,
                       long ssoIdExpireTime, String loginResult) {
        // The three-argument form leaves firstLoginType and loginResult null and ssoIdExpireTime
        // 0. This constructor fills them after delegating.
        this(ssoid, clientId, account);
        this.firstLoginType = firstLoginType;
        this.ssoIdExpireTime = ssoIdExpireTime;
        this.loginResult = loginResult;
    }

    public String getSsoid() {
        return ssoid;
    }

    public String getAccount() {
        return account;
    }
}
