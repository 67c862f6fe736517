/*
 * Decides for each crash text whether to pass it on, returning false at the first check that
 * rejects it. The checks are: not the main process, blank text, a matching tombstone from the push
 * service process, a match against degrade rules read from DataBoard, or four or more crashes
 * already recorded today. The daily count lives in PrefsStore under a date key and a count key.
 * recordCrash, called from CrashReporterInit's callback, writes it, and getTodayCrashCount reads
 * it. Once the daily limit is hit, every tombstone from k.a().e() is deleted.
 */
package com.meituan.banma.starfire.metrics;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.metrics.bean.CrashInfoBean;
import com.meituan.banma.starfire.utility.DateUtils;
import com.meituan.banma.starfire.utility.JsonUtils;
import com.meituan.banma.starfire.utility.PrefsStore;
import com.meituan.banma.starfire.utility.ProcessUtils;
import com.meituan.snare.k;
import com.meituan.snare.q;

import java.util.List;

public class CustomCrashReportStrategy implements com.meituan.a.b.b_2 {
    @Override
    public synchronized boolean a(String crashReasonResult, boolean isCaughtException) {
        // Calls from any other process return false before the text is even logged.
        if (!ProcessUtils.isMainProcess(MainApplication.getInstance())) {
            return false;
        }
        Logger.info("CustomCrashReportStrategy", "needReport. crashLog:" + crashReasonResult);

        // The trim check also rejects whitespace-only text.
        if (TextUtils.isEmpty(crashReasonResult) || TextUtils.isEmpty(crashReasonResult.trim())) {
            return false;
        }
        // Lookup is an exact match of the whole text against each tombstone's b(). It yields null
        // when none matches, which the next check treats as not from the push process.
        q pendingFileTask = findCrashTombstone(crashReasonResult);
        // 由dppush push进程上报的crash，不重复上报
        if (isFromDpPushService(pendingFileTask)) {
            return false;
        }

        if (isCrashDegraded(crashReasonResult)) {
            return false;
        }
        return !shouldSuppressCrash(crashReasonResult);
    }

    @Nullable
    private q findCrashTombstone(String crashLog) {
        List<q> tombstoneList = k.a().e();
        for (q task : tombstoneList) {
            if (task != null && TextUtils.equals(crashLog, task.b())) {
                return task;
            }
        }
        return null;
    }

    private boolean isFromDpPushService(q task) {
        if (task == null) {
            return false;
        }
        // Only an exact process-name match rejects; a tombstone without a "Process name" value
        // passes.
        String processName = task.a("Process name");
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        return TextUtils.equals(processName, "com.meituan.banma.starfire:dppushservice");
    }

    private boolean isCrashDegraded(String crashInfo) {
        if (TextUtils.isEmpty(crashInfo)) {
            return false;
        }
        try {
            String value = com.meituan.banma.databoard.DataBoard.getInstance().getString("crash_opt_degrade", "");
            // An empty or missing value, or an empty parsed list, means no degrade.
            if (TextUtils.isEmpty(value)) {
                return false;
            }
            List<CrashInfoBean> list = (List<CrashInfoBean>) JsonUtils.fromJsonArray(value, CrashInfoBean.class);
            if(list == null || list.isEmpty()){
                return false;
            }
            boolean needDegrade;
            for (CrashInfoBean bean : list) {
                // A rule matches when both its name and trace are substrings of the crash text,
                // and an empty field matches anything. A rule with only exceptionName
                // "OutOfMemoryError" degrades every crash mentioning it, and a rule with both
                // fields empty degrades all crashes.
                needDegrade = matchesExceptionName(bean, crashInfo) && matchesExceptionTrace(bean, crashInfo);
                if (needDegrade) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Parse or lookup failures are logged and treated as no match.
            Logger.error("CustomCrashReportStrategy", e);
        }
        return false;
    }

    private boolean shouldSuppressCrash(String crashInfo) {
        final int allCrashNum = getTodayCrashCount();
        Logger.info("CustomCrashReportStrategy", "用户崩溃总数" + allCrashNum);
        // A recorded count of 4 or more suppresses the crash and deletes every stored tombstone,
        // while 3 lets it through.
        if (allCrashNum >= 4) {
            removeAllTombstones();
            Logger.info("CustomCrashReportStrategy", "用户崩溃总数" + allCrashNum + ", 异常信息:" + crashInfo);
            return true;
        }
        return false;
    }

    private void removeAllTombstones() {
        try {
            List<q> tombstoneList = k.a().e();
            for (q task : tombstoneList) {
                // Each tombstone is passed back to k.a().a(). Any Throwable ends the loop and is
                // only logged.
                k.a().a(task);
            }
        } catch (Throwable e) {
            Logger.info("CustomCrashReportStrategy", "remove all crash tombstones. error:" + e.getMessage());
        }
    }

    private static int getTodayCrashCount() {
        String currDate = DateUtils.formatDate(System.currentTimeMillis());
        String recordDate = PrefsStore.getString("key_crash_all_date", "");
        int count = 0;
        // A stored date other than today counts as zero. Nothing is reset here; that is left to
        // recordCrash.
        if (currDate.equals(recordDate)) {
            count = PrefsStore.getInt("key_crash_all_time", 0);
        }
        return count;
    }

    public static void recordCrash() {
        String currDate = DateUtils.formatDate(System.currentTimeMillis());
        String recordDate = PrefsStore.getString("key_crash_all_date", "");
        int count = 0;
        // On a new day the date is rewritten and the count restarts, so yesterday's 7 becomes
        // today's 1.
        if (currDate.equals(recordDate)) {
            count = PrefsStore.getInt("key_crash_all_time", 0);
        } else {
            PrefsStore.putString("key_crash_all_date", currDate);
            PrefsStore.putInt("key_crash_all_time", 0);
        }
        count++;
        Logger.info("CustomCrashReportStrategy", currDate + " all crash times:" + count);
        PrefsStore.putInt("key_crash_all_time", count);
    }

    private static boolean matchesExceptionName(CrashInfoBean crashInfo, String data) {
        if (crashInfo == null) {
            return false;
        }

        if (TextUtils.isEmpty(crashInfo.exceptionName)) {
            return true;
        }

        return data.contains(crashInfo.exceptionName);
    }

    private boolean matchesExceptionTrace(CrashInfoBean crashInfo, String data) {
        if (crashInfo == null) {
            return false;
        }

        if (TextUtils.isEmpty(crashInfo.exceptionTrace)) {
            return true;
        }

        return data.contains(crashInfo.exceptionTrace);
    }
}
