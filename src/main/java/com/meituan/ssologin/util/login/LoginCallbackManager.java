/*
 * Process-wide holder of a single LoginListener that forwards login results to it. Setting a
 * listener replaces the previous one, and a notification with no listener set is only logged.
 */
package com.meituan.ssologin.util.login;

import com.meituan.ssologin.util.SsoUtils;

public class LoginCallbackManager {

    private LoginListener listener;
    private static volatile LoginCallbackManager instance = null;

    private LoginCallbackManager() {
    }

    /**
     * Double-checked locking; the volatile field lets other threads see a fully built instance
     * once it is non-null.
     */
    public static LoginCallbackManager getInstance(){
        if(instance ==null){
            synchronized (LoginCallbackManager.class){
                if(instance ==null){
                    instance = new LoginCallbackManager();
                }
            }
        }
        return instance;
    }

    public void setLoginListener(LoginListener listener) {
        this.listener = listener;
    }

    /**
     * The result is logged before delivery, even when no listener is set.
     */
    public void notifyLoginSuccess(String result) {
        SsoUtils.log(this, "notifyLoginSuccess result : " + result);
        if (listener != null) {
            listener.onLoginSuccess(result);
        }
    }
}
