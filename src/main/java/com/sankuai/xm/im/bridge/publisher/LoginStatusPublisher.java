/*
 * Bridges login status changes as "dxsdk.loginStatus"; it keeps the default channel -1 whatever
 * channel the registry was asked for, and registers with IMClient without a channel.
 */
package com.sankuai.xm.im.bridge.publisher;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.bridge.jshandler.BridgeListeners;
import com.sankuai.xm.im.bridge.publish.JsonPublisher;

public class LoginStatusPublisher extends BridgePublisher<IMClient.LoginStatusListener> {

    public LoginStatusPublisher() {
        super("dxsdk.loginStatus");
    }

    @Override
    protected boolean registerCallback(short shortChannel, IMClient.LoginStatusListener callback) {
        // Always reports success, so this runs on the first bind only.
        IMClient.getInstance().registerLoginStatusListener(callback);
        return true;
    }

    @Override
    protected IMClient.LoginStatusListener createCallback(JsonPublisher jsonPublisher) {
        return BridgeListeners.loginStatusListener(jsonPublisher);
    }
}
