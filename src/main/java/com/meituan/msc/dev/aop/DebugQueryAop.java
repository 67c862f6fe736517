/*
 * Before an MSCActivity's creation proceeds, reads the msc_debug query parameter from the
 * launching intent's data URI and sets DebugManager's debug flag from it. The original method
 * always runs afterwards.
 */
package com.meituan.msc.dev.aop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.msc.dev.devtools.DebugManager;
import com.meituan.msc.modules.container.MSCActivity;
import com.sankuai.waimai.manipulator.runtime.AopResult;

// region debugQueryString

/**
 * 根据msc_debug参数设置调试开关的方法点AOP
 */
public class DebugQueryAop {

    public static AopResult<Void> onActivityCreate(MSCActivity caller, @NonNull final Bundle savedInstanceState) {
        handleIntent(caller.getIntent());
        return AopResult.proceed();
    }

    private static void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        handleDebugUri(uri);
    }

    /**
     * 处理 debug 的 uri
     */
    private static void handleDebugUri(Uri uri) {
        if (uri == null) {
            return;
        }
        String debug = uri.getQueryParameter("msc_debug");
        // A missing or empty parameter leaves the current debug setting untouched.
        if (TextUtils.isEmpty(debug)) {
            return;
        }
        // Boolean.parseBoolean ignores case and yields false for anything but "true", so
        // msc_debug=1 turns debugging off.
        DebugManager.setMmpDebug(Boolean.parseBoolean(debug));
    }

    // endregion
}
