/*
 * Shows a Snackbar on an activity from a message resource id, and applies four margins when the UI
 * manager supplies custom attributes. showSnackbar checks the activity, fills a
 * SnackbarUtil.Builder and passes it to showSnackbarWithMargins, which can also be called directly
 * with a prepared builder.
 */
package com.meituan.android.customerservice.callkefuuisdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.res.TypedArray;

import com.meituan.android.customerservice.callkefuuisdk.KefuUIManager;
import com.meituan.android.customerservice.callkefuuisdk.R;
import com.meituan.android.customerservice.kit.utils.DensityUtils;
import com.meituan.android.customerservice.kit.utils.SnackbarUtil;

public class SnackbarHelper {

    /**
     * 在 activity 上显示 Snackbar 提示
     */
    public static void showSnackbar(Activity activity, int resourceId) {
        // A null or finishing activity is skipped before any builder is made.
        if (activity == null || activity.isFinishing()) return;

        SnackbarUtil.Builder arg = new SnackbarUtil.Builder();
        arg.setMessage(resourceId).setActivity(activity);
        showSnackbarWithMargins(activity, arg);
    }

    /**
     * 有自定义样式时设置边距后显示
     */
    public static void showSnackbarWithMargins(Activity activity, SnackbarUtil.Builder arg) {
        Application application = activity.getApplication();
        TypedArray array = KefuUIManager.getInstance(application).getCustomUIAttributes();
        // Without custom attributes the builder keeps its own margins. Otherwise each side
        // defaults to 0 when unset and passes through DensityUtils.convert, in left, top, right,
        // bottom order.
        if (array != null) {
            arg.setMargins(new int[]{
                    DensityUtils.convert(application, array.getDimension(R.styleable.CSCallKFCustomeUI_cs_voip_snackbar_margin_left, 0)),
                    DensityUtils.convert(application, array.getDimension(R.styleable.CSCallKFCustomeUI_cs_voip_snackbar_margin_top, 0)),
                    DensityUtils.convert(application, array.getDimension(R.styleable.CSCallKFCustomeUI_cs_voip_snackbar_margin_right, 0)),
                    DensityUtils.convert(application, array.getDimension(R.styleable.CSCallKFCustomeUI_cs_voip_snackbar_margin_bottom, 0))
            });
        }
        arg.show(activity);
    }
}
