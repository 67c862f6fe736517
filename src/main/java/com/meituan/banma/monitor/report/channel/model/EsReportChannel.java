/*
 * Sends cached ESData records from EsBeanDao to the alarm endpoint, in the same cycle as the
 * counter channel. It purges rows older than 24 hours, reads up to 1000 rows and serializes their
 * ESData list as the "data" parameter. When the request finishes, it passes the row ids to the
 * callback. It adds a city id to the common parameters.
 */
package com.meituan.banma.monitor.report.channel.model;

import com.google.gson.Gson;
import com.meituan.banma.monitor.DelegatingMonitorInfo;
import com.meituan.banma.monitor.bean.ESBean;
import com.meituan.banma.monitor.bean.ESData;
import com.meituan.banma.monitor.net.NetCallback;
import com.meituan.banma.monitor.net.NetError;
import com.meituan.banma.monitor.report.channel.dao.EsBeanDao;
import com.meituan.banma.monitor.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EsReportChannel extends ReportChannel {

    /**
     * Built eagerly when the class loads, which also runs the base constructor.
     */
    private static ReportChannel instance = new EsReportChannel();

    public static ReportChannel getInstance() {
        return instance;
    }

    @Override
    public void report(final ReportCallback callback) {
        if (reporting) {
            return;
        }
        reporting = true;

        /** 超过24小时的日志全部清理掉 */
        int time = DelegatingMonitorInfo.getInstance().getTimestampSeconds() - 86400;
        // 86400 seconds is 24 hours. At a current time of 100000, rows with a time below 13600 are
        // removed.
        int delCount = EsBeanDao.getInstance().deleteBefore(time);
        LogUtil.logMessage("ReportChannelES", "delete expired messages, count = " + delCount);

        List<ESBean> esBeans = EsBeanDao.getInstance().queryBeans(1000);
        if (esBeans.isEmpty()) {
            reporting = false;
            LogUtil.logMessage("ReportChannelES", "no cached data");
            return;
        }

        final List<Long> ids = new ArrayList<>();
        ArrayList<ESData> esDataList = new ArrayList<>();
        for (ESBean value : esBeans) {
            ids.add(Long.valueOf(value.id));
            //ES:如果本地没有填入时间，填入当前时间
            if (value.time == 0) {
                // The check reads the time column, but the fix-up writes esData.time, because
                // esData is what gets serialized.
                value.esData.time = DelegatingMonitorInfo.getInstance().getTimestampSeconds();
            }
            esDataList.add(value.esData);
            //只取一千条数据出来
            if (ids.size() > 1000) {
                break;
            }
        }

        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        String json = new Gson().toJson(esDataList);
        params.put("data", json);

        // The flag is cleared after the callback, the same as in the counter channel.
        service.report2ES(params, new NetCallback<String>() {
            @Override
            public void onError(NetError netError) {
                LogUtil.logMessage("ReportChannelES", "reportError " + ids.size());
                callback.onFailure(ids, netError);
                reporting = false;
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logMessage("ReportChannelES", "reportSuccess " + ids.size());
                callback.onSuccess(ids);
                reporting = false;
            }
        });
    }

    /**
     * The base fields go in first. city_id is put as getCityId returns it, with no empty check,
     * unlike bmUserId.
     */
    @Override
    protected void addCommonParams(Map<String, String> params) {
        super.addCommonParams(params);
        /** 公共参数加一个city_id*/
        String cityId = DelegatingMonitorInfo.getInstance().getCityId();
        // Adds "city_id" on top of the shared fields.
        params.put("city_id", cityId);
    }

}
