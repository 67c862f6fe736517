package com.meituan.msc.modules.container.intercept;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.meituan.msc.common.utils.IntentUtils;
import com.meituan.msc.modules.container.ContainerStateManager;
import com.meituan.msc.modules.container.MSCActivity;

/**
 * Which container page (activity) an intent opens, and whether it opens it for a tab page.
 */
class ContainerIntents {

    /**
     * The container activity the intent starts; null when it starts no mini-program container.
     */
    static ComponentName getContainerComponent(Context context, Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) {
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            Class<?> activityClass = Class.forName(component.getClassName());
            return MSCActivity.class.isAssignableFrom(activityClass) ? component : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    static String getPageName(Intent intent) {
        ComponentName component = intent.getComponent();
        return component != null ? component.getClassName() : null;
    }

    static boolean isTabPage(Context context, Intent intent) {
        return IntentUtils.getBoolean(intent, "isTabPage", false);
    }

    static void setTabIntent(String pageName, Intent intent) {
        ContainerStateManager.getInstance().setTabIntent(pageName, intent);
    }
}
