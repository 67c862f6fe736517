/*
 * Keeps load error codes per app id in a process-wide singleton so that a later failure report can
 * attach them. Codes are stored as strings in the order they arrive. They are read back as a JSON
 * array capped by MSCConfig.getLoadErrorCodeLimit, and clearErrorCodes drops them for one app.
 */
package com.meituan.msc.modules.container;

import android.text.TextUtils;

import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.common.report.ReportEvent;
import com.meituan.msc.common.utils.KeyedMap;
import com.meituan.msc.modules.engine.MSCEngine;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

public class LoadErrorRecorder {

    private final Map<String, List<String>> errorCodeMap = new KeyedMap<>();
    /**
     * volatile, together with the double check in getInstance, so that one instance is created and
     * other threads see it fully built.
     */
    private static volatile LoadErrorRecorder instance;

    public static LoadErrorRecorder getInstance() {
        if (instance == null) {
            synchronized (LoadErrorRecorder.class) {
                if (instance == null) {
                    instance = new LoadErrorRecorder();
                }
            }
        }
        return instance;
    }

    private LoadErrorRecorder() {
    }

    public void addErrorCode(String appId, int errorCode) {
        // Null or empty app ids are ignored.
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        List<String> errorCodes = errorCodeMap.get(appId);
        // The list is created on the first code for an app. Duplicates are kept, because each call
        // appends.
        if (errorCodes == null) {
            errorCodes = new CopyOnWriteArrayList<>();
            errorCodeMap.put(appId, errorCodes);
        }
        errorCodes.add(String.valueOf(errorCode));
    }

    public JSONArray getErrorCodes(String appId) {
        JSONArray errorCodes = new JSONArray();
        List<String> errorCodeList = errorCodeMap.get(appId);
        if (errorCodeList == null) {
            return errorCodes;
        }
        // Returns at most the limit and takes the oldest codes first. Example: a limit of 3 with 5
        // stored codes gives the first 3.
        for (int i = 0; i < errorCodeList.size() && i < MSCConfig.getLoadErrorCodeLimit(); i++) {
            errorCodes.put(errorCodeList.get(i));
        }
        return errorCodes;
    }

    public void clearErrorCodes(String appId) {
        errorCodeMap.remove(appId);
    }

    public static void reportErrorCodes(ReportEvent reportEvent, MSCEngine engine) {
        if (reportEvent == null || engine == null) {
            return;
        }

        JSONArray errorCodes = getInstance().getErrorCodes(engine.getAppId());
        // The tag is added only when at least one code exists.
        if (errorCodes.length() > 0) {
            reportEvent.addTag("loadErrorCodes", errorCodes);
        }
    }
}
