/*
 * Reporting sink with one typed method for each statisticInfo record: resource load, basic info,
 * resource, timing, action and error. It also has methods for raw events keyed by cid and tag, for
 * exceptions with or without an extras map, and for a free-form data map.
 */
package com.sankuai.titans.protocol.services;

import com.sankuai.titans.protocol.services.statisticInfo.ActionInfo;
import com.sankuai.titans.protocol.services.statisticInfo.BasicInfo;
import com.sankuai.titans.protocol.services.statisticInfo.ErrorEvent;
import com.sankuai.titans.protocol.services.statisticInfo.ResourceInfo;
import com.sankuai.titans.protocol.services.statisticInfo.ResourceLoadInfo;
import com.sankuai.titans.protocol.services.statisticInfo.TimingInfo;

import java.util.Map;

public interface StatisticsReporter {

    /**
     * The async flag is passed through as given; this interface itself sets no threading.
     */
    void reportEvent(int cid, String tag, String url, String type, boolean async);

    void reportResourceLoad(ResourceLoadInfo resourceLoadInfo);

    void reportBasicInfo(BasicInfo basicInfo);

    void reportResource(ResourceInfo resourceInfo);

    void reportTiming(TimingInfo timingInfo);

    void reportAction(ActionInfo actionInfo);

    void reportError(ErrorEvent errorEvent);

    void reportException(String exceptionClass, String protocol, Throwable e);

    /**
     * Takes the same arguments as reportException plus a map of extra key-value data.
     */
    void reportExceptionWithExtras(String exceptionClass, String protocol, Throwable e, Map<String, Object> extras);

    /**
     * Takes an arbitrary string-keyed map, for data that fits none of the typed records.
     */
    void reportData(Map<String, Object> data);
}
