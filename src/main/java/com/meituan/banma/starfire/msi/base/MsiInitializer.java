package com.meituan.banma.starfire.msi.base;

import android.app.Application;

import com.meituan.msi.MsiContext;

/**
 * MSI（统一 API 容器）初始化：记录宿主 Application，供 MSI 事件与 API 使用。
 */
public class MsiInitializer {

    private static volatile Application application;

    public static void init(Application app) {
        if (application != null) {
            return;
        }
        application = app;
        MsiContext.init(app);
    }
}
