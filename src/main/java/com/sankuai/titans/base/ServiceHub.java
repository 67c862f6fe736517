/*
 * One shared holder of the container's statistics reporter and logger. The reporter starts as
 * LogReporter, which writes each report to Logcat under the tag TitansStatistics: debug level for
 * ordinary reports, warning level for errors and exceptions. setStatisticsReporter replaces it
 * with the host's reporter. Null is ignored, so getStatisticsReporter never returns null. The
 * field is volatile, so a reporter set on one thread is seen by readers on others.
 */
package com.sankuai.titans.base;

import android.util.Log;

import com.sankuai.titans.protocol.services.StatisticsReporter;
import com.sankuai.titans.protocol.services.statisticInfo.ActionInfo;
import com.sankuai.titans.protocol.services.statisticInfo.BasicInfo;
import com.sankuai.titans.protocol.services.statisticInfo.ErrorEvent;
import com.sankuai.titans.protocol.services.statisticInfo.ResourceInfo;
import com.sankuai.titans.protocol.services.statisticInfo.ResourceLoadInfo;
import com.sankuai.titans.protocol.services.statisticInfo.TimingInfo;

import java.util.Map;

/**
 * The container's services: statistics reporter and log. Until the host sets a reporter the
 * reports go to Logcat.
 */
public class ServiceHub {

    /**
     * Created when the class loads, so each getInstance call returns the same object.
     */
    private static final ServiceHub INSTANCE = new ServiceHub();

    /**
     * Volatile so that a swap on any thread is visible to every later getStatisticsReporter call.
     */
    private volatile StatisticsReporter statisticsReporter = new LogReporter();
    private final TitansLogger logService = new TitansLogger();

    public static ServiceHub getInstance() {
        return INSTANCE;
    }

    public StatisticsReporter getStatisticsReporter() {
        return statisticsReporter;
    }

    /**
     * Once replaced, the Logcat reporter cannot be brought back, because its class is private.
     */
    public void setStatisticsReporter(StatisticsReporter statisticsReporter) {
        if (statisticsReporter != null) {
            this.statisticsReporter = statisticsReporter;
        }
    }

    public TitansLogger getLogService() {
        return logService;
    }

    private static class LogReporter implements StatisticsReporter {
        private static final String TAG = "TitansStatistics";

        @Override
        public void reportEvent(int cid, String tag, String url, String type, boolean async) {
            // Writes cid, tag, type and url in that order; async does not affect the output.
            Log.d(TAG, "event " + cid + " " + tag + " " + type + " " + url);
        }

        @Override
        public void reportResourceLoad(ResourceLoadInfo resourceLoadInfo) {
            Log.d(TAG, "resourceLoad " + resourceLoadInfo);
        }

        @Override
        public void reportBasicInfo(BasicInfo basicInfo) {
            Log.d(TAG, "basic " + basicInfo);
        }

        @Override
        public void reportResource(ResourceInfo resourceInfo) {
            Log.d(TAG, "resource " + resourceInfo);
        }

        @Override
        public void reportTiming(TimingInfo timingInfo) {
            Log.d(TAG, "timing " + timingInfo);
        }

        @Override
        public void reportAction(ActionInfo actionInfo) {
            Log.d(TAG, "action " + actionInfo);
        }

        @Override
        public void reportError(ErrorEvent errorEvent) {
            Log.w(TAG, "error " + errorEvent);
        }

        @Override
        public void reportException(String exceptionClass, String protocol, Throwable e) {
            // Passing the throwable makes Logcat print its stack trace after the message.
            Log.w(TAG, exceptionClass + " " + protocol, e);
        }

        @Override
        public void reportExceptionWithExtras(String exceptionClass, String protocol, Throwable e, Map<String, Object> extras) {
            // Extras are printed through the map's toString, so null shows as "null".
            Log.w(TAG, exceptionClass + " " + protocol + " " + extras, e);
        }

        @Override
        public void reportData(Map<String, Object> data) {
            Log.d(TAG, "data " + data);
        }
    }
}
