/*
 * Statistics payload for white-screen reports, serialized through Gson annotations under the same
 * key names WhiteScreenReporter reads from metric tags. Four factories fix the code and type:
 * start, normal finish and unknown finish share the WebWhiteScreen type, and only the exception
 * factory uses WebWhiteScreenException. isException tells the reporter which sink channel to use.
 */
package com.sankuai.titans.adapter.base.whitescreen;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sankuai.titans.statistics.core.model.StatisticsEvent;

public class WhiteScreenEvent extends StatisticsEvent {

    /**
     * Measurements are kept as text filled with String.valueOf of whatever tag value arrived;
     * snapshotScreen alone is a boolean.
     */
    @SerializedName("timerInterval")
    @Expose
    public String timerInterval;
    @SerializedName("idleWaitingTime")
    @Expose
    public String idleWaitingTime;
    @SerializedName("whiteRatio")
    @Expose
    public String whiteRatio;
    @SerializedName("screenShotDuration")
    @Expose
    public String screenShotDuration;
    @SerializedName("shouldScreenshotCost")
    @Expose
    public String shouldScreenshotCost;
    @SerializedName("imageAnalyseDuration")
    @Expose
    public String imageAnalyseDuration;
    @SerializedName("snapshotScreen")
    @Expose
    public boolean snapshotScreen;
    @SerializedName("reasonForEnding")
    @Expose
    public String reasonForEnding;
    @SerializedName("detectionDuration")
    @Expose
    public String detectionDuration;
    @SerializedName("whiteCount")
    @Expose
    public String whiteCount;
    @SerializedName("totalCount")
    @Expose
    public String totalCount;

    /**
     * Sent for a KEY_START metric and carries no measurement fields.
     */
    public static WhiteScreenEvent createStartEvent() {
        WhiteScreenEvent event = new WhiteScreenEvent();
        event.code = "32100";
        event.type = "WebWhiteScreen";
        return event;
    }

    /**
     * Used when a finish metric's isWhiteScreen tag is false.
     */
    public static WhiteScreenEvent createNormalFinishEvent() {
        WhiteScreenEvent event = new WhiteScreenEvent();
        event.code = "32101";
        event.type = "WebWhiteScreen";
        return event;
    }

    /**
     * Used when a finish metric has no isWhiteScreen tag.
     */
    public static WhiteScreenEvent createUnknownFinishEvent() {
        WhiteScreenEvent event = new WhiteScreenEvent();
        event.code = "32102";
        event.type = "WebWhiteScreen";
        return event;
    }

    /**
     * Used when isWhiteScreen is true, and routed to the exception channel.
     */
    public static WhiteScreenEvent createExceptionEvent() {
        WhiteScreenEvent event = new WhiteScreenEvent();
        event.code = "12390";
        event.type = "WebWhiteScreenException";
        return event;
    }

    /**
     * Compares by code, so code must be non-null; each factory here sets it.
     */
    public boolean isException() {
        return code.equals("12390");
    }
}
