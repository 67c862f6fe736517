package com.meituan.banma.base.common;

import android.app.Application;

/**
 * What the hosting app tells the base library about itself.
 */
public interface BasePresenter {
    Application getApplication();

    String getAppKey();

    String getAppDisplayName();

    int getAppType();
}
