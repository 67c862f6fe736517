/*
 * Builds one JSON metric event and posts it to the configured report URL. report takes the package
 * name and URL from MetricsConfig and the category from the caller, and returns early when any is
 * empty. It then fills env from the defender preferences and the launch record, and builds a
 * single logs entry from the caller's category, value and tags. postJson sends the result. The
 * HTTP call blocks the calling thread, so callers such as LaunchDefender.report call it from a new
 * thread.
 */
package com.meituan.metrics;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileReporter {

    /**
     * Same as the four-argument form with no sub-type.
     */
    public static void report(String category, double value, Map<String, String> tags) {
        report(category, "", value, tags);
    }

    public static void report(String category, String subCategory, double value, Map<String, String> tags) {
        MetricsConfig config = LaunchMonitor.getInstance().getLaunchConfig();
        String packageName = config.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            logDebug("package is empty");
            return;
        }
        //报告Url
        String reportUrl = LaunchMonitor.getInstance().getLaunchConfig().getReportUrl();
        if (TextUtils.isEmpty(reportUrl)) {
            logDebug("empty url");
            return;
        }
        if (TextUtils.isEmpty(category)) {
            logDebug("undef type");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            //首先是category_type字段
            jsonObject.put("category_type", "fe_perf");
            jsonObject.put("value", value);
            //然后是env字段
            JSONObject env = new JSONObject();
            String babelid= "";
            String user_id= "";
            String appVer= "";
            String pageName= "";
            int lastPid= -1;
            String exceptionStr = "";
            int pid = -1;
            // A failure while reading the launch record or preferences keeps the values read
            // before it and puts the exception message in exceptionStr.
            try {
                LaunchMonitor.LaunchRecord launchRecord = LaunchMonitor.getInstance().getLaunchRecord();
                // A missing uuid or user_id becomes the string "null", and a missing app_version
                // becomes an empty string.
                babelid = config.getDefender().getPreferences().getString("uuid", "null");
                user_id = config.getDefender().getPreferences().getString("user_id", "null");
                appVer = config.getDefender().getPreferences().getString("app_version", "");
                // exceptionStr starts as the session id and lastPid as the launch type; both go
                // into the tags below.
                exceptionStr = launchRecord.sessionId;
                pageName = launchRecord.pageName;
                lastPid = launchRecord.launchType;
                pid = android.os.Process.myPid();
                // Capped at 2048 chars; for example, a 3000-char value keeps its first 2048.
                if (exceptionStr != null && exceptionStr.length() > 2048) {
                    exceptionStr = exceptionStr.substring(0, 2048);
                }
            } catch (Throwable e) {
                exceptionStr = e.getMessage();
            }
            String token = LaunchMonitor.getInstance().getLaunchConfig().getToken();
            env.put("os", "Android");
            env.put("app", packageName == null ? "" : packageName);
            env.put("osVersion", Build.VERSION.RELEASE);
            env.put("deviceProvider", Build.BRAND);
            env.put("appVersion", appVer);
            env.put("babelid", babelid == null ? "" : babelid);
            env.put("userId", user_id == null ? "" : user_id);
            env.put("token", token == null ? "" : token);
            jsonObject.put("env", env);
            //最后是logs字段
            JSONArray jsonArray = new JSONArray();
            JSONObject logParam = new JSONObject();
            logParam.put("ts", System.currentTimeMillis());
            logParam.put("type", category);
            if (!TextUtils.isEmpty(subCategory)) {
                logParam.put("sub_type", subCategory);
            }
            logParam.put("value", value);
            // Tag order sets precedence: extra params first, then process, then the caller's tags.
            // Each put overwrites an equal key.
            JSONObject tagsParam = new JSONObject();
            try{
                Map<String, String> extraTags = LaunchMonitor.getInstance().getLaunchConfig().getExtraParams();
                if(extraTags != null){
                    for (Map.Entry<String, String> entry : extraTags.entrySet()) {
                        tagsParam.put(entry.getKey(), entry.getValue());
                    }
                }
                tagsParam.put("process",LaunchRecordUtils.getProcessName(LaunchMonitor.getInstance().getApplication()));
            }catch (Throwable ex){
                ex.printStackTrace();
            }
            // Without caller tags, the log entry has no tags object at all, not even pid or
            // launch_id.
            if (tags != null) {
                for (Map.Entry<String, String> entry : tags.entrySet()) {
                    tagsParam.put(entry.getKey(), entry.getValue());
                }
                String reason = tags.get("reason");
                // A caller's reason tag replaces the page name sent as the reason of exception
                // events.
                if (reason != null) {
                    pageName = tags.get("reason");
                }
                tagsParam.put("lastPid", lastPid);
                tagsParam.put("pid", pid);
                tagsParam.put("date", LaunchRecordUtils.getDateString());
                tagsParam.put("launch_id", LaunchMonitor.getInstance().getLaunchId());
                try {
                    tagsParam.put("uptimeMillis",SystemClock.uptimeMillis());
                    // Exception events also carry the session id as exception_str, the reason, and
                    // a dump of all defender preferences under stat with the exception_str key
                    // taken out. Failures here are ignored, and the remaining tags still go out.
                    if("mobile.launch.exception".equals(category)){
                        if(!TextUtils.isEmpty(exceptionStr)){
                            tagsParam.put("exception_str", exceptionStr);
                        }
                        if(!TextUtils.isEmpty(pageName)){
                            tagsParam.put("reason", pageName);
                        }
                        Map<String, ?> preferences = config.getDefender().getPreferences().getAll();
                        preferences.remove("exception_str");
                        tagsParam.put("stat",preferences.toString());
                    }
                }catch (Throwable e){
                }
                logParam.put("tags", tagsParam);
            }
            jsonArray.put(0, logParam);
            jsonObject.put("logs", jsonArray);
            jsonObject.put("category", "met_metrics_mobile");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logDebug("Report " + jsonObject);
        postJson(reportUrl, jsonObject.toString());
    }

    /**
     * Sends json as a UTF-8 POST body. A 200 reply counts as success, anything else is only
     * logged, and the reply body is never read. Network errors are printed, and the stream and
     * connection are released in finally.
     */
    private static void postJson(String url, String json) {
        HttpURLConnection conn =null;
        DataOutputStream wr = null;
        try {
            URL httpURL = new URL(url);
            conn = (HttpURLConnection) httpURL.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.connect();
            wr = new DataOutputStream(conn.getOutputStream());
            wr.write(json.getBytes("UTF-8"));
            wr.flush();
            int code = conn.getResponseCode();
            if (code == 200) {
                logDebug("report success");
            } else {
                logDebug("report failed");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (wr != null) {
                    wr.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Checks LaunchMonitor's debug flag on every call.
     */
    private static void logDebug(String line) {
        if (LaunchMonitor.getInstance().isDebugEnabled()) {
            System.out.println("LD Report:\t\t" + line);
        }
    }


}
