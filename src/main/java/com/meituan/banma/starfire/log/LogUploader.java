/*
 * Sends the last three days of logs through Logan, tagged with the device identifier, and can
 * toast the outcome. A single instance with toasts enabled is created eagerly, so setToastEnabled
 * changes the behaviour for every caller.
 */
package com.meituan.banma.starfire.log;

import android.content.Context;

import com.dianping.networklog.Logan;
import com.meituan.android.time.SntpClock;
import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.utils.DateFormatHelper;
import com.meituan.banma.starfire.utility.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过Logan上传最近三天的日志，可选择在上传成功或失败时弹出toast
 */
public class LogUploader {

    private static LogUploader INSTANCE = new LogUploader(true);

    private boolean toastEnabled;

    private LogUploader(boolean toastEnabled) {
        this.toastEnabled = toastEnabled;
    }

    public static LogUploader getInstance() {
        return INSTANCE;
    }

    public void setToastEnabled(boolean toastEnabled) {
        this.toastEnabled = toastEnabled;
    }

    public void uploadLogs(Context context) {
        try {
            long today = SntpClock.currentTimeMillis();
            List<String> dateList = new ArrayList<>();
            // Builds three yyyy-MM-dd dates from SNTP-corrected now (today, yesterday, the day
            // before), stepping back 86,400,000 ms each time; that product fits in an int.
            for (int i = 0; i < 3; i++) {
                dateList.add(DateFormatHelper.format(today, "yyyy-MM-dd"));
                today -= 24 * 60 * 60 * 1000;
            }
            String[] dates = new String[dateList.size()];
            dateList.toArray(dates);
            Logan.s(dates, String.valueOf(AppInfo.getDeviceIdentifier()));
            // The success toast appears whenever Logan.s returns without throwing.
            if (this.toastEnabled) {
                ToastUtils.show("上传成功", false);
            }
        } catch (Throwable t) {
            // Any Throwable, errors included, is logged and optionally toasted instead of
            // propagating to the caller.
            Logger.log("banma_tag", "上传Logan日志异常：" + t.getMessage());
            if (this.toastEnabled) {
                ToastUtils.show("上传失败", false);
            }
        }
    }
}
