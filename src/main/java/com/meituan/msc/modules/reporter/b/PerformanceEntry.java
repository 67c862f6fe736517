/*
 * Builds a performance record as a JSON object through chained setters, each writing one key and
 * returning the same entry. A failed put is caught and logged, so no setter throws and the entry
 * is still returned. The start time is also kept in a field because the end-time setter derives
 * the duration from it, so setStartTime must run before setEndTime.
 */
package com.meituan.msc.modules.reporter.b;

import com.meituan.msc.modules.reporter.MSCLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceEntry extends JSONObject {
    /**
     * Copy of the last value given to setStartTime, used only for the duration math; it stays 0
     * until that setter runs.
     */
    long startTime;

    public PerformanceEntry setEntryType(String entryType) {
        try {
            this.put("entryType", entryType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public PerformanceEntry setName(String name) {
        try {
            this.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public PerformanceEntry setNavigationType(String navigationType) {
        try {
            this.put("navigationType", navigationType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public PerformanceEntry setPageId(int pageId) {
        try {
            this.put("pageId", pageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public PerformanceEntry setPath(String path) {
        try {
            this.put("path", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public PerformanceEntry setStartTime(long startTime) {
        this.startTime = startTime;
        try {
            this.put("startTime", startTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public PerformanceEntry setEndTime(long endTime) {
        try {
            this.put("endTime", endTime);
            // Duration is end minus the stored start, e.g. start 1000 and end 1500 give 500;
            // without an earlier setStartTime it equals endTime itself.
            this.put("duration", endTime - startTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public PerformanceEntry setNavigationStart(long navigationStart) {
        try {
            this.put("navigationStart", navigationStart);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public PerformanceEntry setWebViewPreloadState(String webViewPreloadState) {
        try {
            // The JSON key is spelled with a lowercase "v", unlike the method name, and consumers
            // of the entry see this spelling.
            this.put("webviewPreloadState", webViewPreloadState);
        } catch (JSONException e) {
            MSCLogger.error("PerformanceData", e, "addWebViewPreloadState");
        }
        return this;
    }

    public PerformanceEntry setHostAppAttachTime() {
        try {
            // Stores the app start time after StartupTimes converts it from the elapsed clock to a
            // timestamp, not the raw elapsed value.
            this.put("hostAppAttachTime", StartupTimes.getAppStartTimeConverted());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
}
