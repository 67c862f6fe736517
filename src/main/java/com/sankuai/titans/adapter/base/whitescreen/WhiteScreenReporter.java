/*
 * Logger that writes to Logcat through its parent and, when a ServiceManager provides one, to the
 * plugin's LogService. It also turns tagged metrics into WhiteScreenEvent reports. logMetric reads
 * the TYPE_REPORT tag: KEY_START sends a bare start event, KEY_FINISH chooses an event by the
 * isWhiteScreen tag and copies each present measurement tag into it, and any other value sends
 * nothing. Exception events go to the exception channel of the shared ReportSink, all others to
 * the business channel.
 */
package com.sankuai.titans.adapter.base.whitescreen;

import android.text.TextUtils;

import com.sankuai.titans.adapter.base.whitescreen2.LogcatLogger;
import com.sankuai.titans.protocol.services.ServiceManager;
import com.sankuai.titans.protocol.services.LogService;

import java.util.Map;

public class WhiteScreenReporter extends LogcatLogger {

    /**
     * Null when no ServiceManager was given, in which case info and warn reach only Logcat.
     */
    LogService logService;

    public WhiteScreenReporter(ServiceManager serviceManager) {
        if (serviceManager != null) {
            // The log service is looked up by the plugin's simple class name, WhiteScreenPlugin.
            logService = serviceManager.getLogManager().getLogService(WhiteScreenPlugin.class.getSimpleName());
        }
    }

    @Override
    public void info(String tag, String message) {
        super.info(tag, message);
        if (logService != null) {
            logService.info(tag, message);
        }
    }

    @Override
    public void warn(String tag, String message) {
        super.warn(tag, message);
        if (logService != null) {
            logService.warn(tag, message);
        }
    }

    @Override
    public void logMetric(String name, double value, Map<String, Object> tags) {
        // The parent logs every metric, including those that produce no report below.
        super.logMetric(name, value, tags);
        if (tags == null) {
            return;
        }
        // When present, the tag must be a String; a value of any other type makes this cast throw.
        String reason = tags.get("TYPE_REPORT") != null ? (String) tags.get("TYPE_REPORT") : null;
        if (TextUtils.isEmpty(reason)) {
            return;
        }
        WhiteScreenEvent eventInfo = null;
        //上报开始事件
        if (reason.equals("KEY_START")) {
            eventInfo = WhiteScreenEvent.createStartEvent();
        } else if (reason.equals("KEY_FINISH")) {
            // Null, true and false select the unknown, exception and normal finish events; for
            // example, a missing isWhiteScreen tag sends code 32102.
            Boolean error = tags.get("isWhiteScreen") != null ? (Boolean) tags.get("isWhiteScreen") : null;
            if (error == null) {
                eventInfo = WhiteScreenEvent.createUnknownFinishEvent();
            } else if (error) {
                eventInfo = WhiteScreenEvent.createExceptionEvent();
            } else {
                eventInfo = WhiteScreenEvent.createNormalFinishEvent();
            }
            // Each tag is stored as text, so a Double 0.5 becomes "0.5"; absent tags leave their
            // field null.
            if (tags.get("timerInterval") != null) {
                Object timerInterval = tags.get("timerInterval");
                eventInfo.timerInterval = String.valueOf(timerInterval);
            }
            if (tags.get("idleWaitingTime") != null) {
                Object idleWaitingTime = tags.get("idleWaitingTime");
                eventInfo.idleWaitingTime = String.valueOf(idleWaitingTime);
            }
            if (tags.get("whiteRatio") != null) {
                Object whiteRatio = tags.get("whiteRatio");
                eventInfo.whiteRatio = String.valueOf(whiteRatio);
            }
            if (tags.get("screenShotDuration") != null) {
                Object screenShotDuration = tags.get("screenShotDuration");
                eventInfo.screenShotDuration = String.valueOf(screenShotDuration);
            }
            if (tags.get("shouldScreenshotCost") != null) {
                Object shouldScreenshotCost = tags.get("shouldScreenshotCost");
                eventInfo.shouldScreenshotCost = String.valueOf(shouldScreenshotCost);
            }
            if (tags.get("imageAnalyseDuration") != null) {
                Object imageAnalyseDuration = tags.get("imageAnalyseDuration");
                eventInfo.imageAnalyseDuration = String.valueOf(imageAnalyseDuration);
            }
            if (tags.get("reasonForEnding") != null) {
                Object reasonForEnding = tags.get("reasonForEnding");
                eventInfo.reasonForEnding = String.valueOf(reasonForEnding);
            }
            if (tags.get("detectionDuration") != null) {
                Object detectionDuration = tags.get("detectionDuration");
                eventInfo.detectionDuration = String.valueOf(detectionDuration);
            }
            if (tags.get("snapshotScreen") != null) {
                // Must be a Boolean when present; a missing tag reports false.
                Boolean snapshotScreen = (Boolean) tags.get("snapshotScreen");
                eventInfo.snapshotScreen = snapshotScreen;
            } else {
                eventInfo.snapshotScreen = false;
            }
            if (tags.get("whiteCount") != null) {
                Object whiteCount = tags.get("whiteCount");
                eventInfo.whiteCount = String.valueOf(whiteCount);
            }
            if (tags.get("totalCount") != null) {
                Object totalCount = tags.get("totalCount");
                eventInfo.totalCount = String.valueOf(totalCount);
            }
        }

        // Stays null for a TYPE_REPORT other than KEY_START or KEY_FINISH, so nothing is sent.
        if (eventInfo != null) {
            if (eventInfo.isException()) {
                ReporterHolder.getReporter().reportException(eventInfo);
            } else {
                ReporterHolder.getReporter().reportBusiness(eventInfo);
            }
        }
    }
}
