/*
 * Callback that receives the result string when LoginCallbackManager reports a successful login.
 */
package com.meituan.ssologin.util.login;

public interface LoginListener {
    void onLoginSuccess(String result);
}
