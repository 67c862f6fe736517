/*
 * Supplies this app's fixed identity to the base library through BasePresenter: the shared
 * application instance, an app key, a display name and a numeric app type.
 */
package com.meituan.banma.starfire.common.app;

import android.app.Application;

import com.meituan.banma.base.common.BasePresenter;
import com.meituan.banma.starfire.MainApplication;

public class StarfireAppInfo implements BasePresenter {

    @Override
    public Application getApplication() {
        return MainApplication.getInstance();
    }

    @Override
    public String getAppKey() {
        return "starfire";
    }

    @Override
    public String getAppDisplayName() {
        return "示例应用";
    }

    @Override
    public int getAppType() {
        return 10;
    }
}
