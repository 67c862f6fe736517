/*
 * Exposes setStatusBarStyle, which runs on the UI thread and sets the activity's status bar font
 * to dark or light through StatusBarUtils. It reports success, or an error built with code 20010.
 */
package com.meituan.msi.api.systemui.statusbar;

import android.text.TextUtils;
import android.util.Pair;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.util.StatusBarUtils;

/**
 * 状态栏设置
 */
public class StatusBarApi implements IMsiApi {
    public StatusBarApi() {
    }

    @MsiApiMethod(name = "setStatusBarStyle", onUiThread = true, request = StatusBarStyleParam.class)
    public void setStatusBarStyle(StatusBarStyleParam param, ApiContext api) {

        // Only the exact style "black" selects dark font; any other value, null included, selects
        // light font.
        boolean isDarkFont = TextUtils.equals(param.style, "black");

        Pair<Boolean, String> setStatusBarStyleLightResult = StatusBarUtils.setStatusBarStyleLight(api.getActivity(), isDarkFont);
        // The first value of the pair signals success, and the second holds the failure text
        // appended to the error message.
        if (setStatusBarStyleLightResult.first) {
            api.onSuccess(null);
        } else {
            api.onError("StatusBarUtils.setStatusBarStyleLight() exception : " + setStatusBarStyleLightResult.second, ApiResultSender.buildError(20010));
        }
    }

}
