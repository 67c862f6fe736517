/*
 * parse merges the extra fields and the caller's values into one map and serializes it as JSON
 * into ReportData.reportJson, alongside the identity fields. resolveExtra supplies the app version
 * and product flavor that parse receives as extra. ReportData's equals and hashCode use business,
 * module, pageName, type and reportJson only, so records that differ only in weight, describe or
 * smell count as equal.
 */
package com.sankuai.meituan.skyeye.library.core;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a report call into the record that is cached and sent.
 */
class ReportDataParse {

    static class ReportData {
        String business;
        String module;
        String pageName;
        String type;
        String describe;
        String reportJson;
        /**
         * Starts at 1 and changes only through setWeight.
         */
        int weight = 1;
        boolean smell;

        void setWeight(int weight) {
            this.weight = weight;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ReportData)) {
                return false;
            }
            ReportData other = (ReportData) o;
            return TextUtils.equals(business, other.business) && TextUtils.equals(module, other.module)
                    && TextUtils.equals(pageName, other.pageName) && TextUtils.equals(type, other.type)
                    && TextUtils.equals(reportJson, other.reportJson);
        }

        @Override
        public int hashCode() {
            // Joins the same five fields that equals compares, so equal records give equal hashes.
            // A null field becomes the text "null" here.
            return (business + "|" + module + "|" + pageName + "|" + type + "|" + reportJson).hashCode();
        }
    }

    /**
     * The app version and build flavor added to every report.
     */
    static Map<String, Object> resolveExtra(String business, Map value) {
        // business and value are not read; the extra holds only app-wide values.
        Map<String, Object> extra = new HashMap<>();
        extra.put("appVersion", AppInfo.getVersionName(Skyeye.getApplicationContext()));
        extra.put("flavor", Skyeye.getProductFlavor());
        return extra;
    }

    /**
     * Null without a business, module or type, or when the values are black-listed.
     */
    @SuppressWarnings("unchecked")
    static ReportData parse(String business, String module, String pageName, String type, Map value, boolean isBlackVal,
                            Map<String, Object> extra, SkyeyeMonitorImpl.ReportConfig reportConfig) {
        if (TextUtils.isEmpty(business) || TextUtils.isEmpty(module) || TextUtils.isEmpty(type) || isBlackVal) {
            return null;
        }
        Map<String, Object> fields = new HashMap<>();
        if (extra != null) {
            fields.putAll(extra);
        }
        if (value != null) {
            // The caller's values are put after extra, so a caller key "appVersion" replaces the
            // added version.
            fields.putAll(value);
        }
        ReportData data = new ReportData();
        data.business = business;
        data.module = module;
        // A null page becomes "", so reports with a null page and an empty page compare equal.
        data.pageName = pageName == null ? "" : pageName;
        data.type = type;
        data.smell = reportConfig != null && reportConfig.smell;
        // describe holds the raw pageName only for smell reports and is null otherwise.
        data.describe = data.smell ? pageName : null;
        data.reportJson = new JSONObject(fields).toString();
        return data;
    }
}
