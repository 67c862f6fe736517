/*
 * Mutable holder for an Application and a NetInfo; each setter returns this so calls chain, and
 * each getter returns null until its setter runs.
 */
package com.sankuai.meituan.kernel.net;

import android.app.Application;

public class NetConfig {
    private Application application;
    private NetInfo info;

    public NetConfig setApplication(Application application) {
        this.application = application;
        return this;
    }

    public NetConfig setInfo(NetInfo info) {
        this.info = info;
        return this;
    }

    public Application getApplication() {
        return this.application;
    }

    public NetInfo getInfo() {
        return this.info;
    }
}
