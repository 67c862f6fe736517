package com.meituan.msc.modules.app;

import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleName;

/**
 * Where the engine's mini-program is checked for updates when the launch names its own address
 * (a preview build); empty for the package service.
 */
@ModuleName(name = "CheckUpdate")
public class CheckUpdateModule extends ModuleBase {

    private volatile String checkUpdateUrl;

    public String getCheckUpdateUrl() {
        return checkUpdateUrl;
    }

    public void setCheckUpdateUrl(String checkUpdateUrl) {
        this.checkUpdateUrl = checkUpdateUrl;
    }
}
