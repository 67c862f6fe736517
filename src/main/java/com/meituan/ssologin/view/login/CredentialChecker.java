/*
 * Two boolean checks: one on an account alone, and one on an account with three more strings.
 */
package com.meituan.ssologin.view.login;

public interface CredentialChecker {
    boolean isValidAccount(String account);

    boolean checkCredentials(String account, String countryCode, String activityName, String actionToken);
}
