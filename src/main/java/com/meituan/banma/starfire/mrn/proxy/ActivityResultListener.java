package com.meituan.banma.starfire.mrn.proxy;

import android.content.Intent;

public interface ActivityResultListener {
    /**
     * 接收转发过来的 Activity 结果
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    void onResult(int requestCode, int resultCode, Intent intent);
}
