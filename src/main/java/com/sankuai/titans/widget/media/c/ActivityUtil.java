/*
 * Tells whether the Activity behind a Fragment, Context or Activity is still usable. The Fragment
 * and Context overloads reduce to the Activity overload, which returns false only when the
 * Activity is destroyed or finishing.
 */
package com.sankuai.titans.widget.media.c;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Activity检测的工具类
 */
public class ActivityUtil {

    public static boolean isActive(Fragment fragment) {
        // A null fragment, a null context, a non-Activity context and a null Activity all count as
        // active.
        if (fragment == null) {
            return true;
        }

        return isActive(fragment.getActivity());
    }

    public static boolean isActive(Context context) {
        if (context == null) {
            return true;
        }

        if (!(context instanceof Activity)) {
            return true;
        }

        return isActive((Activity) context);
    }

    public static boolean isActive(Activity activity) {
        if (activity == null) {
            return true;
        }

        return !activity.isDestroyed() && !activity.isFinishing();
    }
}
