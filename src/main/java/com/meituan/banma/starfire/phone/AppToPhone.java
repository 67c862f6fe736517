package com.meituan.banma.starfire.phone;

import android.app.Application;
import android.text.TextUtils;

import com.meituan.android.customerservice.callbase.csmonitor.CSMonitor;
import com.meituan.banma.starfire.jshandler.h5.SaveUserInfoHandler;
import com.meituan.banma.starfire.utility.PrefsStore;

/**
 * 客服网络电话（App 拨打到手机）的初始化：以当前骑手和城市启动通话监控。
 */
public class AppToPhone {

    public static void initCsCallUi(Application app) {
        String cityId = PrefsStore.getOrgCityId();
        int city = 0;
        if (!TextUtils.isEmpty(cityId) && TextUtils.isDigitsOnly(cityId)) {
            city = Integer.parseInt(cityId);
        }
        CSMonitor.getInstance().init(app, String.valueOf(SaveUserInfoHandler.getUserId()), city);
    }
}
