/*
 * Decides whether locally stored log files may be uploaded, using switches and limits read from
 * the ConfigCenter shared preferences plus per-day counters of reported files and consumed mobile
 * data. The constructor loads the persisted counters and last report time, then clears the
 * counters if the last reset was not today. The query methods compare those counters with the
 * limits. onReportOneFileSuccess advances only the in-memory counters and onReportBatchFilesOK
 * writes them back, so counts made between the two calls are lost if the process ends before the
 * second.
 */
package com.meituan.android.common.locate.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.util.LogUtils;

import java.util.Calendar;

public class ALogStrategy {
    /**
     * Ends with a space so that log text appended to it stays separated.
     */
    private static final String TAG = "ALogStrategy ";
    /**
     * Preference keys under which the counters and timestamps survive restarts; the constructor
     * reads all four, and checkAndResetCounter and onReportBatchFilesOK write them.
     */
    private static final String PREF_KEY_LAST_REPORT_TIMESTAMPLE = "locate_alog_last_report_stample";
    private static final String PREF_KEY_HAS_REPORT_DATA = "PREF_KEY_HAS_REPORT_DATA";
    private static final String PREF_KEY_HAS_REPORT_FILE_NUMBER_COUNT = "PREF_KEY_HAS_REPORT_FILE_NUMBER_COUNT";
    private static final String PREF_KEY_LAST_RESET_COUNTER_TIME = "PREF_KEY_LAST_RESET_COUNTER_TIME";

    public static int maxItemNumInOneFile = 100;                                        //一个文件存储的最多条目数目
    public static int minLengthAlogInfo = 200;                                          //一行日志最短的长度

    public static long singleFileMaxSize = 1024 * 50;                                   //文件大小上限为50KB
    public static int maxLocalResultFileCount = 30;                                     //最多存储30个文件
    public static int defaultMaxUploadNumber = 100;                                     //默认最多上传100个文件

    public static int cInfoMinStoInterval = 1;
    public static long uploadTimeGapLimit = 1000 * 60 * 60;                             // 上次gap 1小时,配置上传的时间gap


    public ALogStrategy(Context context) {
        this.context = context;
        sharedPreferences = ConfigCenter.getSharePreference();
        // The configured value is multiplied by 1024, so the default 256 gives a budget of 262,144
        // for isMobileDataRemainsOK to compare with summed file sizes.
        CONFIG_MaxUploadVolumn = 1024 * sharedPreferences.getLong("alog_mobile_data_volumn", 256);
        mLastTimeResetCounter = sharedPreferences.getLong(PREF_KEY_LAST_RESET_COUNTER_TIME, 0);
        mLastReportTimeStample = sharedPreferences.getLong(PREF_KEY_LAST_REPORT_TIMESTAMPLE, 0);
        mHasReportFileNumber = sharedPreferences.getLong(PREF_KEY_HAS_REPORT_FILE_NUMBER_COUNT, 0);
        mHasConsumeMobileDataSize = sharedPreferences.getLong(PREF_KEY_HAS_REPORT_DATA, 0);
        // Runs after every counter is loaded so a day change since the last run clears them. On
        // first install the reset time is 0, which isTheTimeToday reports as not today, so the
        // counters are zeroed and the current time is stored.
        checkAndResetCounter();

        LogUtils.d("ALogStrategy init result:" + toString());
    }

    private Context context;
    private SharedPreferences sharedPreferences;

    /**
     * 检测是否已经是新的一天
     *                          reset 计数器为0
     */
    public void checkAndResetCounter() {

        // Neither field is reassigned after the constructor, so this only guards against a null
        // context or a null preference store from ConfigCenter.
        if (context == null || sharedPreferences == null) {
            return;
        }
        try {
            // Compares calendar year, month and day in the default time zone, so a reset at 23:59
            // is followed by another one a minute later.
            boolean isToday = isTheTimeToday(mLastTimeResetCounter);
            if (isToday) {
                return;
            }
        } catch (Throwable e) {
            // If the calendar check throws, this falls back to a rolling 24-hour window
            // (86,400,000 ms) measured from the last reset.
            if (System.currentTimeMillis() - mLastTimeResetCounter < 24 * 60 * 60 * 1000) {
                return;
            }
        }
        LogUtils.d("ALogStrategy is new day,reset counter");
        mHasConsumeMobileDataSize = 0;
        mHasReportFileNumber = 0;
        mLastTimeResetCounter = System.currentTimeMillis();

        // Stores the zeroed counters and the new reset time together so that a restart on the same
        // day does not reset again.
        sharedPreferences.edit().putLong(PREF_KEY_HAS_REPORT_DATA, mHasConsumeMobileDataSize)
                .putLong(PREF_KEY_HAS_REPORT_FILE_NUMBER_COUNT, mHasReportFileNumber)
                .putLong(PREF_KEY_LAST_RESET_COUNTER_TIME, mLastTimeResetCounter)
                .apply();

    }



    /**
     * True when a config push announced a newer upload time (Alog.isUploadWithConfig) or when more
     * than uploadTimeGapLimit has passed since the last reported file; Alog then calls
     * uploadFileCompulsory instead of uploadFileReachedLimited.
     */
    public boolean isNeedUploadAllFiles() {
        return  Alog.isUploadWithConfig ||
                isUploadTimeGapLongEnough();
    }



    /**
     *
     * @return  config 是否允许log上报
     */
    public boolean isConfigLogUploadPermit() {
        if (sharedPreferences == null) {
            return false;
        }
        // The switch defaults to true, so a missing key allows upload.
        return sharedPreferences.getBoolean("enable_alog_upload",true);

    }


    /** 获取开关是否开启
     * @return
     */
    public  boolean isConfigedAlogWriteEnable() {
        if (sharedPreferences == null) {
            return false;
        }
        // Re-read on every call, so a changed switch takes effect at the next write or upload
        // without rebuilding this object.
        isLogWriteEnable = sharedPreferences.getBoolean("enable_alog_write",true);
        return isLogWriteEnable;
    }


    private boolean isLogWriteEnable = false;                                                   //文件写入开关
    private long CONFIG_MaxUploadVolumn = 0;                                                    //最多消耗的流量

    private long mLastReportTimeStample = 0;                                                    //最后上报时间
    private long mHasConsumeMobileDataSize = 0;                                                 //已经消耗的流量
    private long mHasReportFileNumber = 0;                                                      //已上报成功的文件数目
    private long mLastTimeResetCounter = 0;                                                     //最后一次重置计数器时间


    /**
     *
     * @return
     *          自上次上报开始时间超过一个小时，允许上报
     */
    private boolean isUploadTimeGapLongEnough () {
        boolean result = false;
        // With the default limit of 3,600,000 ms and a last report time of 0 (nothing reported
        // yet), the gap equals the current epoch time, so the check passes.
        if (System.currentTimeMillis() - mLastReportTimeStample > uploadTimeGapLimit) {
            result = true;
        }
        LogUtils.d(TAG + "isUploadTimeGapLongEnough "+result);
        return result;
    }
    /**
     * @param stamp     时间毫秒值
     * @return      stamp是否是今天
     */
    private static boolean isTheTimeToday(long stamp) {
        // A stored 0 means no reset has happened yet and counts as not today, so the caller
        // resets.
        if (stamp == 0) {
            return false;
        }
        boolean isToday = false;

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day_of_month = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTimeInMillis(stamp);
        if (year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH)
                && day_of_month == calendar.get(Calendar.DAY_OF_MONTH)) {
            isToday = true;
        }
        return isToday;
    }

    public boolean isUploadFileCountPermit() {
        // The limit comes from "alog_upload_limit" and defaults to defaultMaxUploadNumber (100).
        // Because the test is <=, a limit of 100 with 100 files already reported still returns
        // true.
        int configedUplaodCount = sharedPreferences.getInt("alog_upload_limit",defaultMaxUploadNumber);
        LogUtils.d(TAG + "report file count:" + mHasReportFileNumber + " limit:"+ configedUplaodCount);
        return mHasReportFileNumber <= configedUplaodCount;
    }


    /**
     *
     * @return          当前流量是否允许累计上报
     */
    public boolean isMobileDataRemainsOK() {

        LogUtils.d(TAG + "configed data:" + CONFIG_MaxUploadVolumn + " has consume:" + mHasConsumeMobileDataSize);
        // Uses a strict comparison, so with a budget of 262,144 and 262,144 consumed it returns
        // false.
        return (mHasConsumeMobileDataSize < CONFIG_MaxUploadVolumn);
    }



    public void onReportOneFileSuccess(long fileSize, boolean isUseMobileData) {
        LogUtils.d(TAG + "onReportOneFileSuccess");
        // The report time and file count change for every file, but fileSize is added to consumed
        // data only for mobile uploads, so Wi-Fi uploads leave the budget untouched.
        mLastReportTimeStample = System.currentTimeMillis();
        mHasReportFileNumber++;
        if (isUseMobileData) {
            mHasConsumeMobileDataSize += fileSize;
            LogUtils.d(TAG+"mHasConsumeMobileDataSize " + mHasConsumeMobileDataSize);
        }
    }
    public void onReportBatchFilesOK() {
        LogUtils.d(TAG + "onReportBatchFilesOK" + toString());
        // Writes the counters and the last report time but not the reset time, which only
        // checkAndResetCounter stores.
        sharedPreferences.edit().putLong(PREF_KEY_HAS_REPORT_DATA, mHasConsumeMobileDataSize)
                .putLong(PREF_KEY_HAS_REPORT_FILE_NUMBER_COUNT, mHasReportFileNumber)
                .putLong(PREF_KEY_LAST_REPORT_TIMESTAMPLE, mLastReportTimeStample)
                .apply();
    }


    @Override
    public String toString() {
        return "ALogStrategy{" +
                "mLastReportTimeStample=" + mLastReportTimeStample +
                ", mHasConsumeMobileDataSize=" + mHasConsumeMobileDataSize +
                ", mHasReportFileNumber=" + mHasReportFileNumber +
                ", mLastTimeResetCounter=" + mLastTimeResetCounter +
                '}';
    }
}
