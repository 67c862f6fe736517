/*
 * Limits how many crash reports are sent per calendar day, delegating the actual sending to the
 * NetworkStrategy passed to insertStrategy. The count sent today and the time of the last report
 * are persisted in SharedPreferences, so the limit holds across instances that share those
 * preferences. doStrategy resets the count on a new day, sends only while under the limit, and
 * counts only successful responses.
 */
package com.meituan.android.common.locate.mtbf.impl;

import android.content.SharedPreferences;

import com.meituan.android.common.locate.mtbf.spec.NetworkStrategy;
import com.meituan.android.common.locate.mtbf.spec.StrategyContext;
import com.meituan.android.common.locate.util.LogUtils;

import java.util.Calendar;

public class UploadContext<Data> implements StrategyContext<NetworkStrategy<Data,NetworkStrategy.NetworkResponse>> {
	private static final String TAG = "UploadContext>";
    public static final String PREF_KEY_LAST_REPORT_TIMESTAMPLE = "last_report_stample";
    public static final String PREF_KEY_HAS_REPORT_TIME = "has_report_time";

    private int mDailyReportLimit;
    private Data mReqData;
    private int mHasReportNumber = 0;
    private long mLastReportTimeStample = 0l;
    private SharedPreferences mPrefs;
    
    private NetworkStrategy mNetworkInterFace;
    
    public UploadContext(Data reqData , SharedPreferences pref) {
        mReqData = reqData;
        mPrefs = pref;
        // The preferences are read immediately, so a null pref throws NullPointerException; the
        // configured limit, default 5, is then capped at 50.
        mDailyReportLimit = mPrefs.getInt("crash_upload_limit", 5);
        mDailyReportLimit = mDailyReportLimit > 50 ? 50 : mDailyReportLimit;

        // Restored from preferences so the daily count survives restarts.
        mHasReportNumber = mPrefs.getInt(PREF_KEY_HAS_REPORT_TIME, 0);
        mLastReportTimeStample = mPrefs.getLong(PREF_KEY_LAST_REPORT_TIMESTAMPLE, 0l);
    }

    private boolean isTheTimeToday(long time) {
        // A zero timestamp means no report was ever recorded, so it counts as a different day.
        if (time == 0) {
            return false;
        }

        try {
            final Calendar rightNow = Calendar.getInstance();
            final int currDay = rightNow.get(Calendar.DAY_OF_YEAR);
            final int currYear = rightNow.get(Calendar.YEAR);
            Calendar lastDate = Calendar.getInstance();
            lastDate.setTimeInMillis(time);
            final int lastDay = lastDate.get(Calendar.DAY_OF_YEAR);
            int lastYear = lastDate.get(Calendar.YEAR);
            // Compares year and day of year in the default time zone, so a report at 23:59 and a
            // check at 00:01 fall on different days.
            return lastYear == currYear && currDay == lastDay;
        }catch (Throwable e){
            LogUtils.log(UploadContext.class , e);
            return false;
        }
    }

    @Override
    public boolean doStrategy() {
        final boolean isToday = isTheTimeToday(mLastReportTimeStample);
        if (!isToday) {
            LogUtils.d(TAG + "The time of the last report is not today");

            mHasReportNumber = 0;
            mPrefs.edit().putInt(PREF_KEY_HAS_REPORT_TIME, mHasReportNumber).apply();

            // The timestamp moves to now even if nothing is sent afterwards, so the reset happens
            // only once per day.
            mLastReportTimeStample = System.currentTimeMillis();
            mPrefs.edit().putLong(PREF_KEY_LAST_REPORT_TIMESTAMPLE, mLastReportTimeStample).apply();
        }

        // With the default limit of 5 and 5 successful uploads today, further calls return false
        // until the next day.
        if(mHasReportNumber < mDailyReportLimit) {
            if(null != mNetworkInterFace) {
                // A failed request leaves the count unchanged, so it can be retried within the
                // limit.
                boolean resultFlag = mNetworkInterFace.request(mReqData).success();
                if(resultFlag) {
                    mHasReportNumber++;
                    mPrefs.edit().putInt(PREF_KEY_HAS_REPORT_TIME, mHasReportNumber).apply();

                    mPrefs.edit().putLong(PREF_KEY_LAST_REPORT_TIMESTAMPLE, System.currentTimeMillis()).apply();
                    return true;
                }
                return false;
            }
            LogUtils.d(TAG + "Network interface not found");
        }
        else {
            LogUtils.d(TAG + "transmitted crash number has reached limit");
        }
        
        return false;
    }

    @Override
    public void insertStrategy(NetworkStrategy<Data,NetworkStrategy.NetworkResponse> strategy) {
        mNetworkInterFace = strategy;
    }

}
