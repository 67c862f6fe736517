/*
 * Reporter subclass that keeps the context it was built with, so getUnionid can look up the device
 * UUID with it.
 */
package com.meituan.android.customerservice.callbase.csmonitor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.uuid.GetUUID;

public class CSMonitorReporter extends com.dianping.monitor.a.a_2 {

    private Context context;

    @SuppressLint("StaticFieldLeak")
    public CSMonitorReporter(Context context, int cityId) {
        super(context, cityId);
        this.context = context;
    }

    @Override
    protected String getUnionid() {
        String uuid = GetUUID.getInstance().getUUID(context);
        // A null or empty UUID yields an empty string, so callers never receive null.
        if (TextUtils.isEmpty(uuid)) {
            return "";
        } else {
            return uuid;
        }
    }
}
