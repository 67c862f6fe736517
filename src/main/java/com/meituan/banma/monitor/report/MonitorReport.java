package com.meituan.banma.monitor.report;

import com.meituan.banma.monitor.bean.ESData;
import com.meituan.banma.monitor.report.channel.dao.EsBeanDao;

import java.util.Map;

/**
 * Monitor records of the app's own ES events and failures, stored for MonitorReporter's upload.
 */
public class MonitorReport {

    public static void reportEs(int appId, int type, int subType, String es, String eType, String description) {
        ESData data = new ESData();
        data.appId = appId;
        data.type = type;
        data.code = subType;
        data.es = es;
        data.eType = eType;
        data.description = description;
        data.time = (int) (System.currentTimeMillis() / 1000);
        EsBeanDao.getInstance().insert(data);
    }

    /**
     * A failure of kind type, counted as one point of the metric named by code.
     */
    public static void reportFailure(String code, int type, Map<String, Object> params) {
        MonitorReporter.builder().setKey(code).addTag("type", type).addTags(params).send();
    }
}
