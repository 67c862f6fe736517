/*
 * Holds timing and outcome data for one resource load: the overall start, end and phase costs, one
 * RequestData entry per request and one DownloadTaskMonitorData entry per download task, plus the
 * result code and its source. copy() gives the caller a snapshot whose lists and list entries are
 * separate from the original, so later changes to this object do not reach the copy. toString()
 * and toJson() turn the record into text for logging or reporting.
 */
package com.meituan.met.mercury.load.bean;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.meituan.met.mercury.load.utils.JsonConverter;
import com.meituan.met.mercury.load.core.DDLoadStrategy;

import java.util.ArrayList;
import java.util.List;

@Keep
public class DDDMonitorData implements Cloneable {

    public List<RequestData> requestData;
    public List<DownloadTaskMonitorData> downloadTaskData;
    public String source;
    public String downloadType;
    public String curResumedActivityName;
    public String curUriForActivity;

    public long loadStart;
    public long requestCost;
    public long downloadTaskCost;
    public long loadEnd;
    /**
     * Starts at -1 rather than 0, so a value never assigned can be told apart from a real length
     * of zero; bundleSize follows the same rule.
     */
    public long downloadLengthForSuccess = -1;
    public long bundleSize = -1;

    public DDLoadStrategy loadStrategy;
    public int code;

    /**
     * Sets the result code and its source together, so the two fields always describe the same
     * outcome.
     */
    public void setFailReason(int code, String source) {
        this.code = code;
        this.source = source;
    }

    @Keep
    public static class RequestData implements Cloneable {
        public long requestEnqueued;
        public long requestStart;
        public long requestEnd;

        @Override
        protected RequestData clone() throws CloneNotSupportedException {
            return (RequestData) super.clone();
        }

        @Override
        public String toString() {
            return "RequestData{" +
                    "requestEnqueued=" + requestEnqueued +
                    ", requestStart=" + requestStart +
                    ", requestEnd=" + requestEnd +
                    '}';
        }
    }

    @Keep
    public static class DownloadTaskMonitorData implements Cloneable {
        public String taskType;
        public long downloadTaskEnqueued;
        public long downloadTaskStart;
        public long downloadFileStart;
        public long downloadFileEnd;
        public long patchStart;
        public long patchEnd;
        public long unzipStart;
        public long unzipEnd;
        public long downloadTaskEnd;
        public long finalMD5Cost;
        public long downloadMD5Cost;
        /**
         * Starts at -1 like the outer downloadLengthForSuccess, so an unset length differs from a
         * real zero.
         */
        public long downloadedLength = -1;
        public long bundleSize = -1;

        public int code;
        public String message;

        @Override
        protected DownloadTaskMonitorData clone() throws CloneNotSupportedException {
            return (DownloadTaskMonitorData) super.clone();
        }

        @Override
        public String toString() {
            return "DownloadTaskMonitorData{" +
                    "taskType=" + taskType +
                    ", downloadTaskEnqueued=" + downloadTaskEnqueued +
                    ", downloadTaskStart=" + downloadTaskStart +
                    ", downloadFileStart=" + downloadFileStart +
                    ", downloadFileEnd=" + downloadFileEnd +
                    ", patchStart=" + patchStart +
                    ", patchEnd=" + patchEnd +
                    ", unzipStart=" + unzipStart +
                    ", unzipEnd=" + unzipEnd +
                    ", downloadTaskEnd=" + downloadTaskEnd +
                    ", finalMD5Cost=" + finalMD5Cost +
                    ", downloadMD5Cost=" + downloadMD5Cost +
                    ", downloadedLength=" + downloadedLength +
                    ", bundleSize=" + bundleSize +
                    ", code=" + code +
                    ", message='" + message + '\'' +
                    '}';
        }
    }

    @Override
    protected DDDMonitorData clone() throws CloneNotSupportedException {
        DDDMonitorData cloned = (DDDMonitorData) super.clone();

        if (requestData != null) {
            final List<RequestData> requestDataClone = new ArrayList<>(requestData.size());
            for (RequestData item : requestData) {
                // Null entries are skipped, so the cloned list can be shorter than the source
                // list.
                if (item != null) {
                    requestDataClone.add(item.clone());
                }
            }
            cloned.requestData = requestDataClone;
        }

        if (downloadTaskData != null) {
            final List<DownloadTaskMonitorData> cloneDownloadTaskData = new ArrayList<>(downloadTaskData.size());
            for (DownloadTaskMonitorData item : downloadTaskData) {
                if (item != null) {
                    cloneDownloadTaskData.add(item.clone());
                }
            }
            cloned.downloadTaskData = cloneDownloadTaskData;
        }
        return cloned;
    }

    @Nullable
    public DDDMonitorData copy() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "DDDMonitorData{" +
                "loadStart=" + loadStart +
                ", loadStrategy=" + loadStrategy +
                ", downloadType='" + downloadType + '\'' +
                ", downloadLengthForSuccess=" + downloadLengthForSuccess +
                ", bundleSize=" + bundleSize +
                ", requestData=" + requestData +
                ", requestCost=" + requestCost +
                ", source='" + source + '\'' +
                ", curActName=" + curResumedActivityName +
                ", curUri=" + curUriForActivity +
                ", downloadTaskData=" + downloadTaskData +
                ", downloadTaskCost=" + downloadTaskCost +
                ", code=" + code +
                ", loadEnd=" + loadEnd +
                '}';
    }

    /**
     * Catches any Exception from serialization and returns its description instead of throwing, so
     * a failure shows up as plain text where the JSON would be.
     */
    public String toJson() {
        try {
            return JsonConverter.serialize(this);
        } catch (Exception e) {
            return e.toString();
        }
    }
}
