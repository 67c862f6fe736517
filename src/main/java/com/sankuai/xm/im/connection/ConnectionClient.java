package com.sankuai.xm.im.connection;

import com.sankuai.xm.im.IMClient;

/**
 * The connection of the IM client to the server: whether the user is logged in, and whether the
 * app may log in while it runs in the background.
 */
public class ConnectionClient {
    private final IMClient client;
    private volatile boolean allowBackgroundLogin = true;

    public ConnectionClient(IMClient client) {
        this.client = client;
    }

    public boolean isLogin() {
        return client.isConnected();
    }

    public boolean isAllowBackgroundLogin() {
        return allowBackgroundLogin;
    }

    public void setAllowBackgroundLogin(boolean allowBackgroundLogin) {
        this.allowBackgroundLogin = allowBackgroundLogin;
    }
}
