/*
 * Maps an event name string to a new LoginTracker implementation used for reporting login
 * outcomes. Callers get the shared factory through getInstance, then call getTracker with one of
 * thirteen known names. Each call builds a fresh tracker, so nothing is cached or shared between
 * calls. Unknown names fall back to the same DynamicLoginTracker that dynamic_login returns.
 */
package com.meituan.passport.exception.tracking;

import com.meituan.passport.exception.tracking.login.AccountLoginTracker;
import com.meituan.passport.exception.tracking.login.ChinaMobileGetMobileTracker;
import com.meituan.passport.exception.tracking.login.ChinaMobileLoginTracker;
import com.meituan.passport.exception.tracking.login.ChinaTelecomGetMobileTracker;
import com.meituan.passport.exception.tracking.login.ChinaTelecomLoginTracker;
import com.meituan.passport.exception.tracking.login.DynamicLoginTracker;
import com.meituan.passport.exception.tracking.login.IdentifyVerificationTracker;
import com.meituan.passport.exception.tracking.login.LoginErrorTracker;
import com.meituan.passport.exception.tracking.login.LoginTracker;
import com.meituan.passport.exception.tracking.login.NewShareLoginTracker;
import com.meituan.passport.exception.tracking.login.OauthLoginBindedTracker;
import com.meituan.passport.exception.tracking.login.OauthLoginUnbindedTracker;
import com.meituan.passport.exception.tracking.login.RetrievePasswordTracker;
import com.meituan.passport.exception.tracking.login.SecondVerificationTracker;

public class LoginTrackerFactory {

    /**
     * Lazily created singleton. It holds no state beyond its own existence.
     */
    private static LoginTrackerFactory instance;

    /**
     * Creates the instance on the first call and returns the stored one afterwards.
     */
    public static LoginTrackerFactory getInstance() {
        if (instance == null) {
            instance = new LoginTrackerFactory();
        }
        return instance;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private LoginTrackerFactory() {}

    /**
     * The return type is the empty LoginTracker marker, so callers must cast to the concrete class
     * to reach its track methods.
     */
    public LoginTracker getTracker(String eventBn) {
        LoginTracker loginTracker;
        // A switch on a String calls hashCode on it, so a null eventBn throws
        // NullPointerException. Matching is exact and case-sensitive, so "Account_Login" falls to
        // the default.
        switch (eventBn) {
            case "dynamic_login":
                loginTracker = new DynamicLoginTracker();
                break;
            case "account_login":
                loginTracker = new AccountLoginTracker();
                break;
            case "oauth_login_binded":
                loginTracker = new OauthLoginBindedTracker();
                break;
            case "oauth_login_unbinded":
                loginTracker = new OauthLoginUnbindedTracker();
                break;
            case "new_share_login":
                loginTracker = new NewShareLoginTracker();
                break;
            case "chinamobile_login":
                loginTracker = new ChinaMobileLoginTracker();
                break;
            case "chinatelecom_login":
                loginTracker = new ChinaTelecomLoginTracker();
                break;
            case "chinamobile_login_get_mobile":
                loginTracker = new ChinaMobileGetMobileTracker();
                break;
            case "chinatelecom_login_get_mobile":
                loginTracker = new ChinaTelecomGetMobileTracker();
                break;
            case "retrieve_password":
                loginTracker = new RetrievePasswordTracker();
                break;
            case "identify_verification":
                loginTracker = new IdentifyVerificationTracker();
                break;
            case "second_verification":
                loginTracker = new SecondVerificationTracker();
                break;
            case "login_error":
                loginTracker = new LoginErrorTracker();
                break;
            // Any unmatched name, for example "foo", gets a DynamicLoginTracker, so this method
            // never returns null.
            default:
                loginTracker = new DynamicLoginTracker();
                break;
        }
        return loginTracker;
    }
}
