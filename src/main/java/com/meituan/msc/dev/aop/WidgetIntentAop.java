package com.meituan.msc.dev.aop;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meituan.msc.common.utils.IntentUtils;
import com.meituan.msc.dev.widget.MSCWidgetContainerActivity;
import com.sankuai.waimai.manipulator.runtime.AopResult;

// region routeWidgetIntent
public class WidgetIntentAop {

    public static AopResult<Boolean> routeWidgetIntent(Context fromActivity, Intent intent, boolean forceTabPage) {
        if (IntentUtils.getBoolean(intent, "isWidget", false) || IntentUtils.getBoolean(intent, "isTabWidget", false)) {
            Uri.Builder builder = new Uri.Builder();
            Uri uri = builder.scheme("msc").authority("widget")
                    .appendQueryParameter("mscPath", intent.getDataString()).build();
            intent.setData(uri);
            intent.setComponent(new ComponentName(fromActivity, MSCWidgetContainerActivity.class));
            intent.setPackage(fromActivity.getPackageName());
            // The intercepted method returns true here; forceTabPage plays no part in this
            // decision.
            return AopResult.proceedWith(true);
        }
        return AopResult.proceed();
    }

    // endregion
}
