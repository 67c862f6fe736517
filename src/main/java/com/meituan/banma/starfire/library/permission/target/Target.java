/*
 * Supplies a Context, and a way to start activities, for permission requests.
 */
package com.meituan.banma.starfire.library.permission.target;

import android.content.Context;
import android.content.Intent;

/**
 * 发起权限申请的一方。
 */
public interface Target {

    Context getContext();

    void startActivity(Intent intent);
}
