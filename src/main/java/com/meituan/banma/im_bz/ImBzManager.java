package com.meituan.banma.im_bz;

import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.delegate.ImSdkDelegate;

/**
 * Entry of the IM business layer for the host app: takes the host's config and follows the
 * rider's login state.
 */
public class ImBzManager {

    private static final ImBzManager INSTANCE = new ImBzManager();

    private ImBzConfig config;
    private boolean userLoggedIn;

    private ImBzManager() {
    }

    public static ImBzManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(ImBzConfig config) {
        this.config = config;
        ImBzPresenter.getInstance().init(config);
        ImSdkDelegate.getInstance().initImSdk();
    }

    public synchronized void onUserLogin() {
        userLoggedIn = true;
        ImSdkDelegate.getInstance().onUserLogin();
    }

    public synchronized void onUserLogout() {
        userLoggedIn = false;
        ImSdkDelegate.getInstance().onUserLogout();
    }
}
