/*
 * Sends cached counters from DaBaiDao to the metrics endpoint. report purges rows older than an
 * hour, reads up to 1000 rows and folds each one into DaBaiMetric entries through addMetric. It
 * then posts them as JSON along with the common parameters. The batch's row ids go to the callback
 * on success or failure, and deleting those rows is left to the caller. The inherited reporting
 * flag stops a second report from starting until the network callback clears it.
 */
package com.meituan.banma.monitor.report.channel.model;

import com.google.gson.Gson;
import com.meituan.banma.monitor.DelegatingMonitorInfo;
import com.meituan.banma.monitor.MonitorSettings;
import com.meituan.banma.monitor.bean.DaBaiBean;
import com.meituan.banma.monitor.bean.DaBaiMetric;
import com.meituan.banma.monitor.net.NetCallback;
import com.meituan.banma.monitor.net.NetError;
import com.meituan.banma.monitor.report.channel.dao.DaBaiDao;
import com.meituan.banma.monitor.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaBaiReportChannel extends ReportChannel {

    /**
     * Created eagerly when the class loads, which also runs the base constructor that builds the
     * network service.
     */
    private static DaBaiReportChannel instance = new DaBaiReportChannel();

    public static ReportChannel getInstance() {
        return instance;
    }

    /**
     * 如果统一上报时间，按tags合并统计上报
     */
    private void addMetric(List<DaBaiMetric> metricList, DaBaiBean bean) {
        // Tags are matched with equals, so maps holding the same entries merge. When unify is on,
        // two beans tagged {a=1} with keys x and y become one metric holding both pairs; when it
        // is off they become two metrics. A new metric is stamped with the current time when unify
        // is on, and with the bean's own time when it is off.
        boolean unifyTime = MonitorSettings.isUnifyReportTime();
        if (unifyTime) {
            for (DaBaiMetric metric : metricList) {
                if (metric.tags != null && metric.tags.equals(bean.tags)) {
                    metric.addKV(bean.key, bean.counter);
                    return;
                }
            }
        }
        DaBaiMetric metric = new DaBaiMetric();
        metric.tags.putAll(bean.tags);
        metric.ts = unifyTime ? DelegatingMonitorInfo.getInstance().getTimestampSeconds() : bean.time;
        metric.addKV(bean.key, bean.counter);
        metricList.add(metric);
    }

    @Override
    public void report(final ReportCallback callback) {
        // A call made while a report is in flight returns without ever invoking the callback.
        if (reporting) {
            return;
        }
        reporting = true;

        /** 大于一小时就删除*/
        int time = DelegatingMonitorInfo.getInstance().getTimestampSeconds() - 3600;
        // The cutoff is the current time minus 3600 seconds. At a current time of 10000, rows with
        // a time below 6400 are deleted.
        int delCount = DaBaiDao.getInstance().deleteBefore(time);
        LogUtil.logMessage("ReportChannelDaBai", "delete expired messages, count = " + delCount);

        List<DaBaiBean> beans = DaBaiDao.getInstance().queryBeans(1000);
        // The flag is cleared before returning, and the callback is not called when there is
        // nothing to send.
        if (beans.isEmpty()) {
            reporting = false;
            LogUtil.logMessage("ReportChannelDaBai", "no cached data");
            return;
        }

        final List<Long> ids = new ArrayList<>();
        ArrayList<DaBaiMetric> metrics = new ArrayList<>();
        for (DaBaiBean bean : beans) {
            ids.add(Long.valueOf(bean.id));
            // Counters of zero or less are reported as 1.
            if (bean.counter < 1) {
                bean.counter = 1;
            }
            addMetric(metrics, bean);

            //只取 1000 条
            if (ids.size() > 1000) {
                break;
            }
        }

        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        String json = new Gson().toJson(metrics);
        params.put("metrics", json);

        // Both branches hand over the full id list. The flag is cleared only after the callback
        // returns, so a report started from inside the callback returns early.
        service.report2DaBai(params, new NetCallback<String>() {
            @Override
            public void onError(NetError netError) {
                LogUtil.logMessage("ReportChannelDaBai", "reportError, count = " + ids.size());
                callback.onFailure(ids, netError);
                reporting = false;
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logMessage("ReportChannelDaBai", "reportSuccess, count = " + ids.size());
                callback.onSuccess(ids);
                reporting = false;
            }
        });

    }

}
