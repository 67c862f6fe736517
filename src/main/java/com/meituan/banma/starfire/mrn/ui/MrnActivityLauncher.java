package com.meituan.banma.starfire.mrn.ui;

import android.content.Intent;

import com.meituan.banma.starfire.mrn.proxy.ActivityResultListener;

public interface MrnActivityLauncher {

    /**
     * 注册结果回调后启动 Activity
     * @param listener
     * @param intent
     * @param requestCode
     */
    void startForResult(ActivityResultListener listener, Intent intent, int requestCode);
}
